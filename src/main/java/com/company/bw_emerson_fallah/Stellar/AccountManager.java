package com.company.bw_emerson_fallah.Stellar;

import java.io.IOException;

import org.stellar.sdk.KeyPair;

/**
 * Console demo. The wallet made by createAccount and the fixed key pair used for payments and for
 * checkSourceBalance are not linked.
 */
public class AccountManager {
    WalletManager manager = new WalletManager();
    /**
     * Amount in lumens, as a decimal string passed unchanged to the payment operation.
     */
    final String AMOUNT = "500";
    String sourceKey = System.getProperty("source.secret.seed", "YOUR_SOURCE_SECRET_SEED");
    String destinationKey = System.getProperty("destination.account.id", "YOUR_DESTINATION_ACCOUNT_ID");
    /**
     * Built during field initialization from the two key strings above, so those must be declared
     * first. Reassigning them later does not change this instance.
     */
    TransactionManager transaction = new TransactionManager(sourceKey, destinationKey);

    // This method will create the source account
    // NOTE: There will only be one source account.
    // NO DESTINATION ACCOUNT WILL BE CREATED.
    public void createAccount() throws InterruptedException {
        System.out.println("================================= ");
        System.out.println();
        System.out.println("Generate Stellar KeyPair for Source: ");
        Thread.sleep(500);
        AccountGenerator accountGenerator = new AccountGenerator();
        // Creates the KeyPair for the source account.
        KeyPair keyPair = accountGenerator.generateKeyPair();
        System.out.println("KEYPAIR P: " + keyPair.getAccountId());
        System.out.println("KEYPAIR S: " + new String(keyPair.getSecretSeed()));
        Thread.sleep(500);
        System.out.println("KeyPair for source generated... ");
        Thread.sleep(500);
        System.out.println("Generate Stellar Account for Source: ");
        // Creates the source account from the key pair
        manager = accountGenerator.createStellarAccount(keyPair);
        System.out.println(manager.getSecretSeed());
        // Sets up the source secret seed and public key
        manager.setSecretSeed();
        manager.setAccountId();
        System.out.println("Stellar account for source created... ");
        System.out.println("================================= ");
        System.out.println();
        System.out.println("Verify the account for source exists by getting the secret seed...: ");
        System.out.println(manager.getSecretSeed());
        System.out.println("Verify the account for source exists by getting the public address...: ");
        System.out.println(manager.getAccountId());
        System.out.println("================================= ");
    }
    // This method will activate the account so that it can start sending and receiving transactions
    public void activateAccount() {
        System.out.println("In order to send/receive money activate account by sending Lumens to your account: ");
        System.out.println("Activating Account... ");
        manager.activateAccount();
        System.out.println();
        System.out.println("Account activated");
    }

    // This method will check the account balance by display your current balance
    // NOTE: This will be for the source account only as no destination account
    // will be created
    public void checkAccountBalance() throws IOException {
        System.out.println("CHECKING MY ACCOUNTS BALANCE");
        manager.checkAccountBalance();
    }

    // This method wil be used to send transactions. This method will send 500 lumens
    // from the source account to the destination account. The transaction will be built with
    // a memo message
    public void sendTransaction() {
        System.out.println("================================= ");
        System.out.println("Sending Payment ........ ");
        System.out.println("================================= ");
        // Pays from the fixed sourceKey to destinationKey, not from the account made by
        // createAccount.
        transaction.sendTransaction(AMOUNT);
    }

    // This method will display the menu for the application.
    public void menu() {
        // Only prints the options and reads no input.
        System.out.println("1: Create Account ");
        System.out.println("2: Activate Account ");
        System.out.println("3: Check Account Balance ");
        System.out.println("4: Send Transaction ");
        System.out.println("5: Check Source Balance ");
        System.out.println("6: Check Destination Balance ");
        System.out.println("7: Back to Menu ");
    }

    // This method will checks the source account balance
    public void checkSourceBalance() throws IOException {
        // Queries the account of the fixed sourceKey, which can differ from the wallet that
        // checkAccountBalance reads.
        transaction.checkSourceBalance();
    }

    // This method will checks the destination balance
    public void checkDestinationBalance() throws IOException {
        transaction.checkDestinationBalance();
    }
}
