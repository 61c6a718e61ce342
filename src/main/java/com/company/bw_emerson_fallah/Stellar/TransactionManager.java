package com.company.bw_emerson_fallah.Stellar;

import java.io.IOException;

import org.stellar.sdk.AccountRequiresMemoException;
import org.stellar.sdk.AssetTypeNative;
import org.stellar.sdk.Memo;
import org.stellar.sdk.Network;
import org.stellar.sdk.PaymentOperation;
import org.stellar.sdk.Transaction;
import org.stellar.sdk.responses.AccountResponse;
import org.stellar.sdk.responses.SubmitTransactionResponse;

/**
 * Every method here uses the keys held by the Transactions superclass. The no-arg constructor
 * leaves them null, so these methods then throw NullPointerException.
 */
public class TransactionManager extends Transactions{
    private Transactions transactions;
    public TransactionManager() {

    }
    public TransactionManager(String sourceID, String destinationID) {
        super(sourceID, destinationID);
        transactions = new Transactions(sourceID, destinationID);
    }




    public boolean doesAccountExist() {
        try {
            // Only an IOException counts as a missing account. Any other failure propagates to the
            // caller.
            StringUtil.SERVER.accounts().account(getDestination().getAccountId());
            return true;
        } catch (IOException ex) {
            ex.getMessage();
            return false;
        }
    }

    /**
     * Returns null instead of throwing when building or signing fails, so callers must check the
     * result.
     */
    private Transaction setUpTransaction(String amount, int transactionFee, AccountResponse source, Network network, String memo){
        try {
            // Construct a Transaction object, add the payment operation and sign the transaction with the source account.
            Transaction transaction = new Transaction.Builder(source, network)
                    .addOperation(
                            // A `payment` operation of the given amount of lumens.
                            new PaymentOperation.Builder(getDestination().getAccountId(), new AssetTypeNative(), amount).build())
                    // Attach a note to the transaction.
                    .addMemo(Memo.text(memo))
                    // Wait a maximum of three minutes for the transaction
                    .setTimeout(180)
                    // Set the transaction base fee
                    .setBaseFee(transactionFee)
                    .build();
            // Sign the transaction to prove you are actually the person sending it.
            transaction.sign(getSource());
            return transaction;
        } catch (Exception e) {
            return null;
        }
    }

    private void submitTransaction( String amount) {
        try {
            // Fetched fresh so the builder uses the current sequence number. A stale sequence
            // number gets the submission rejected.
            AccountResponse sourceAccount = StringUtil.SERVER.accounts().account(getSource().getAccountId());
            // Start building the transaction.

            int transactionFee = 100;
            // The signature is bound to this network's passphrase, so StringUtil.SERVER must serve
            // the same network.
            Network network = Network.TESTNET;

            String memoMessage = "Test Memo";

            // With one operation and a base fee of 100 stroops, the total fee is 100 stroops, or
            // 0.00001 lumens.
            Transaction transaction = setUpTransaction(amount, transactionFee, sourceAccount, network, memoMessage);
            // And finally, send it off to Stellar!
            SubmitTransactionResponse response = StringUtil.SERVER.submitTransaction(transaction);
            if (response.isSuccess()) {
                System.out.println("Success, the payment went through!");
            } else {
                System.out.println("Something went wrong when sending the payment!");
            }
            // If everything worked, then printing the response will show the details of the transaction.
            System.out.println(response);
        } catch (IOException | AccountRequiresMemoException e) {
            // Handle exception.
            System.out.println("Something went wrong when sending the payment!");
            System.out.println(e.getMessage());
        }
    }
    public void sendTransaction(String amount) {
        boolean confirmDestination = doesAccountExist();
        // A payment cannot create its destination, so it is only submitted after the lookup
        // succeeds.
        if(confirmDestination) {
            System.out.println("DESTINATION ACCOUNT EXISTS");
            submitTransaction(amount);
        }else {
            System.out.println("DESTINATION ACCOUNT DOESN'T EXISTS");
        }
    }

    // Check destination account balance
    public void checkDestinationBalance() throws IOException {
        AccountResponse destination = StringUtil.SERVER.accounts().account(getDestination().getAccountId());
        System.out.println();
        System.out.println("Destination Account: " + getDestination().getAccountId());
        // Prints one line per asset held, without the asset code.
        for (AccountResponse.Balance balance : destination.getBalances()) {
            System.out.println(String.format("Balance: %s", balance.getBalance()));
        }

    }
    // Check source account balance
    public void checkSourceBalance() throws IOException {
        AccountResponse source = StringUtil.SERVER.accounts().account(getSource().getAccountId());

        System.out.println();
        System.out.println("Source Account: " + getSource().getAccountId());
        for (AccountResponse.Balance balance : source.getBalances()) {
            System.out.println(String.format("Balance: %s", balance.getBalance()));
        }

    }
}
