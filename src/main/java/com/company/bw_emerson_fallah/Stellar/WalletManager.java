/*
 * Keeps one key pair together with its secret seed and account id as strings, asks the server's
 * friendbot path to fund that account, and prints the account's balances as Horizon reports them.
 * Both network calls use the account id, which only the key-pair constructor sets; the no-argument
 * constructor leaves all three fields null.
 */
package com.company.bw_emerson_fallah.Stellar;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import org.stellar.sdk.KeyPair;
import org.stellar.sdk.responses.AccountResponse;

public class WalletManager {
    private KeyPair keyPair;
    private String secretSeed;
    private String accountId;
    public WalletManager() {

    }
    public WalletManager(KeyPair keyPair) {
        this.keyPair = keyPair;
        setSecretSeed();
        setAccountId();
    }

    public void setSecretSeed() {
        // The SDK gives the seed as a char array, and new String copies it into the string that
        // getSecretSeed returns.
        secretSeed = new String(keyPair.getSecretSeed());
    }
    public void setAccountId() {
        accountId = keyPair.getAccountId();
    }
    public String getSecretSeed() {
        return secretSeed;
    }
    public String getAccountId() {
        return accountId;
    }

    // Asks friendbot to fund the account with 10,000 lumens, which creates it on the network.
    public void activateAccount() {
        try {
            // The response body is never read, because opening the stream is enough to send the
            // GET. An error status makes openStream throw, and the IOException is rethrown
            // unchecked so callers need no throws clause.
            new URL(StringUtil.HORIZON_URL + "/friendbot?addr=" + accountId).openStream().close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Check the account balance
    public void checkAccountBalance() throws IOException {
        AccountResponse account = StringUtil.SERVER.accounts().account(accountId);
        System.out.println();
        System.out.println("Account: " + accountId);
        // Prints one line per balance entry, so an account holding only lumens prints a single
        // line such as "Balance: 10000.0000000".
        for (AccountResponse.Balance balance : account.getBalances()) {
            System.out.println(String.format("Balance: %s", balance.getBalance()));
        }
    }
}
