/*
 * Holds the two Stellar key pairs a payment needs: a source built from a secret seed, so it can
 * sign, and a destination built from its public account ID.
 */
package com.company.bw_emerson_fallah.Stellar;

import org.stellar.sdk.KeyPair;

public class Transactions {
    private KeyPair destination;
    private KeyPair source;
    public Transactions(String sourceKey, String destinationKey) {
        destination = KeyPair.fromAccountId(destinationKey);
        source = KeyPair.fromSecretSeed(sourceKey);
    }
    /**
     * Leaves both key pairs null, so both getters return null.
     */
    public Transactions() {

    }
    public KeyPair getSource() {
        return source;
    }
    public KeyPair getDestination() {
        return destination;
    }

}
