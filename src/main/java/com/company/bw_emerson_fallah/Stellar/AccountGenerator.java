package com.company.bw_emerson_fallah.Stellar;

import org.stellar.sdk.KeyPair;

public class AccountGenerator {
    // Creates a new random key pair. Its account exists on the network only once it is funded.
    public KeyPair generateKeyPair() {
        return KeyPair.random();
    }

    // Wraps the key pair in the wallet that activates the account and reads its balance.
    public WalletManager createStellarAccount(KeyPair keyPair) {
        return new WalletManager(keyPair);
    }
}
