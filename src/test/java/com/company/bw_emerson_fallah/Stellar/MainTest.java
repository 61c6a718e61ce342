/*
 * Drives the program end to end through Main. Each test feeds menu choices as lines of standard
 * input, captures everything printed, and checks that output and the balances HorizonStandIn keeps
 * in its ledger. One HorizonStandIn serves the whole class on the port of the horizon.url setting,
 * which StringUtil also uses, so the program's requests reach it. Before each test, two fresh
 * accounts are funded, and their seed and id are set as the source.secret.seed and
 * destination.account.id properties.
 */
package com.company.bw_emerson_fallah.Stellar;

import static horizon.HorizonStandIn.LUMEN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import horizon.HorizonStandIn;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.stellar.sdk.KeyPair;

// Runs the program through Main, as typed menu choices, against the Horizon stand-in.
public class MainTest {
    /**
     * Static so the server started once in startHorizon is shared by every test; its ledger only
     * grows, since funded accounts are never removed.
     */
    static HorizonStandIn horizon;
    /**
     * JUnit makes a new instance for each test, so every test gets its own two random accounts.
     */
    KeyPair source = KeyPair.random();
    KeyPair destination = KeyPair.random();

    @BeforeClass
    public static void startHorizon() throws Exception {
        // horizon.url must be set when the tests run, and its port is where the server listens.
        horizon = new HorizonStandIn(URI.create(System.getProperty("horizon.url")).getPort());
    }

    @Before
    public void fundAccounts() {
        horizon.fund(source.getAccountId());
        horizon.fund(destination.getAccountId());
        System.setProperty("source.secret.seed", new String(source.getSecretSeed()));
        System.setProperty("destination.account.id", destination.getAccountId());
    }

    static String run(String... lines) {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The lines are joined without a trailing newline, so Main's loop sees no more lines after
        // the last choice and main returns.
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes()));
        // Autoflush makes everything printed reach the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            Main.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString();
    }

    static String wallet(String printed) {
        // An account id is G followed by 55 more characters, 56 in all.
        Matcher id = Pattern.compile("KEYPAIR P: (G\\w{55})").matcher(printed);
        assertTrue(printed, id.find());
        return id.group(1);
    }

    long[] balances() {
        // Index 0 of each ledger entry is the balance in stroops.
        return new long[] {horizon.ledger.get(source.getAccountId())[0], horizon.ledger.get(destination.getAccountId())[0]};
    }

    @Test
    public void menuIsShownAtStartAndAgainForBackEmptyAndUnknownChoices() {
        String printed = run("7", "", "9");
        // The menu should appear four times: once at the start and once each for 7, the empty line
        // and 9. Split yields one more piece than there are markers, provided text follows the
        // last one.
        assertEquals(4, printed.split("7: Back to Menu").length - 1);
    }

    @Test
    public void createAccountPrintsAMatchingAccountIdAndSeed() {
        String printed = run("1");
        Matcher seed = Pattern.compile("KEYPAIR S: (S\\w{55})").matcher(printed);
        assertTrue(printed, seed.find());
        assertEquals(wallet(printed), KeyPair.fromSecretSeed(seed.group(1)).getAccountId());
        assertTrue(printed.contains("secret seed...: \n" + seed.group(1) + "\nVerify the account for source exists by getting the public address...: \n" + wallet(printed)));
        assertTrue(printed, !printed.contains("null"));
    }

    @Test
    public void activateAccountFundsTheNewWallet() {
        String id = wallet(run("1", "2"));
        // With LUMEN at 10,000,000 stroops, this is 100,000,000,000 stroops.
        assertEquals(10_000 * LUMEN, horizon.ledger.get(id)[0]);
    }

    @Test
    public void checkAccountBalancePrintsTheWalletsLumens() {
        String printed = run("1", "2", "3");
        assertTrue(printed, printed.contains("Account: " + wallet(printed) + "\nBalance: 10000.0000000"));
    }

    @Test
    public void sendTransactionPaysFiveHundredLumensAndTheFee() {
        run("4");
        // The source pays 500 lumens plus a 100-stroop fee for one operation: 95,000,000,000 − 100
        // = 94,999,999,900 stroops. The destination grows from 10,000 to 10,500 lumens.
        assertArrayEquals(new long[] {9_500 * LUMEN - 100, 10_500 * LUMEN}, balances());
    }

    @Test
    public void twoPaymentsInARowBothGoThrough() {
        run("4", "4");
        // The second payment succeeds only if the first one advanced the source's sequence number.
        // The fees add up to 200 stroops.
        assertArrayEquals(new long[] {9_000 * LUMEN - 200, 11_000 * LUMEN}, balances());
    }

    @Test
    public void aPaymentTheSourceCannotCoverMovesNothing() {
        // With 500 lumens, paying 500 plus the fee would leave −100 stroops, below the one lumen
        // HorizonStandIn requires. The payment is refused and neither balance changes.
        horizon.ledger.get(source.getAccountId())[0] = 500 * LUMEN;
        String printed = run("4");
        assertTrue(printed, printed.contains("Something went wrong") && !printed.contains("Success"));
        assertArrayEquals(new long[] {500 * LUMEN, 10_000 * LUMEN}, balances());
    }

    @Test
    public void checkSourceBalancePrintsTheSourceAccount() {
        String printed = run("5");
        assertTrue(printed, printed.contains("Source Account: " + source.getAccountId() + "\nBalance: 10000.0000000"));
    }

    @Test
    public void checkDestinationBalancePrintsTheDestinationAccount() {
        // Each run starts Main afresh, but the shared ledger keeps the first run's payment, so the
        // second run sees 10,500 lumens.
        run("4");
        String printed = run("6");
        assertTrue(printed, printed.contains("Destination Account: " + destination.getAccountId() + "\nBalance: 10500.0000000"));
    }
}
