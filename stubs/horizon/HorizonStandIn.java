/*
 * Stands in for a Stellar Horizon server of the test network, which cannot be reached here. It
 * serves what the program and the Stellar SDK call from a ledger kept in memory: the balance in
 * stroops and the sequence number of each account.
 */
package horizon;

import static org.stellar.sdk.xdr.PaymentResultCode.*;
import static org.stellar.sdk.xdr.TransactionResultCode.*;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.stellar.sdk.AbstractTransaction;
import org.stellar.sdk.AssetTypeNative;
import org.stellar.sdk.KeyPair;
import org.stellar.sdk.Network;
import org.stellar.sdk.Operation;
import org.stellar.sdk.PaymentOperation;
import org.stellar.sdk.Transaction;
import org.stellar.sdk.xdr.Int64;
import org.stellar.sdk.xdr.OperationResult;
import org.stellar.sdk.xdr.OperationResultCode;
import org.stellar.sdk.xdr.OperationType;
import org.stellar.sdk.xdr.PaymentResult;
import org.stellar.sdk.xdr.PaymentResultCode;
import org.stellar.sdk.xdr.TransactionResult;
import org.stellar.sdk.xdr.TransactionResultCode;

public class HorizonStandIn {
    public static final long LUMEN = 10_000_000L;
    // Account id to {balance in stroops, sequence number}.
    public final Map<String, long[]> ledger = new ConcurrentHashMap<>();
    private long ledgerNumber = 1;

    public HorizonStandIn(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        HorizonStandIn horizon = new HorizonStandIn(port);
        KeyPair source = KeyPair.random();
        KeyPair destination = KeyPair.random();
        horizon.fund(source.getAccountId());
        horizon.fund(destination.getAccountId());
        System.out.println("Horizon stand-in ready. Start the program with: -Dhorizon.url=http://127.0.0.1:" + port
                + " -Dsource.secret.seed=" + new String(source.getSecretSeed()) + " -Ddestination.account.id=" + destination.getAccountId());
    }

    // Creates the account with 10,000 lumens, as friendbot does.
    public synchronized boolean fund(String accountId) {
        return ledger.putIfAbsent(accountId, new long[] {10_000 * LUMEN, ledgerNumber++ << 32}) == null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer = "{\"status\":404}";
        try {
            if (path.equals("/")) {
                answer = "{\"network_passphrase\":\"" + Network.TESTNET.getNetworkPassphrase() + "\"}";
            } else if (path.startsWith("/accounts/") && ledger.containsKey(path.substring(10))) {
                answer = account(path.substring(10));
            } else if (path.equals("/friendbot")) {
                String accountId = KeyPair.fromAccountId(query.substring(5)).getAccountId();
                answer = fund(accountId) ? account(accountId) : "{\"status\":400}";
            } else if (path.equals("/transactions") && body.startsWith("tx=")) {
                answer = submit(URLDecoder.decode(body.substring(3), StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            answer = "{\"status\":400}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer.startsWith("{\"status\":") ? Integer.parseInt(answer.substring(10, 13)) : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String account(String accountId) {
        long[] account = ledger.get(accountId);
        // This stub's account answer holds only the id, the sequence, empty data and one native
        // balance; real Horizon also sends fields such as thresholds, flags and signers.
        return "{\"account_id\":\"" + accountId + "\",\"sequence\":\"" + account[1]
                + "\",\"data\":{},\"balances\":[{\"asset_type\":\"native\",\"balance\":\"" + BigDecimal.valueOf(account[0], 7) + "\"}]}";
    }

    // Checks the transaction, then applies it whole or not at all.
    private String submit(String envelope) throws IOException {
        Transaction tx;
        try {
            tx = (Transaction) AbstractTransaction.fromEnvelopeXdr(envelope, Network.TESTNET);
        } catch (RuntimeException | IOException e) {
            return answer(envelope, null, txMALFORMED, List.of(), 0);
        }
        Operation[] operations = tx.getOperations();
        long[] payer = ledger.get(tx.getSourceAccount());
        long fee = 100L * operations.length;
        // Only signatures by the source account's own key count here, whereas the Stellar network
        // also accepts the account's added signers. Only native payments without an operation
        // source are accepted, while the network supports many other operation types.
        TransactionResultCode code = payer == null ? txNO_ACCOUNT
                : tx.getSequenceNumber() != payer[1] + 1 ? txBAD_SEQ
                : tx.getSignatures().stream().noneMatch(signature -> KeyPair.fromAccountId(tx.getSourceAccount())
                        .verify(tx.hash(), signature.getSignature().getSignature())) ? txBAD_AUTH
                : tx.getFee() < fee ? txINSUFFICIENT_FEE
                : Arrays.stream(operations).allMatch(operation -> operation instanceof PaymentOperation && operation.getSourceAccount() == null
                        && ((PaymentOperation) operation).getAsset() instanceof AssetTypeNative) ? txSUCCESS : txNOT_SUPPORTED;
        List<PaymentResultCode> payments = new ArrayList<>();
        long left = code == txSUCCESS ? payer[0] - fee : 0;
        for (int i = 0; code == txSUCCESS && i < operations.length; i++) {
            PaymentOperation payment = (PaymentOperation) operations[i];
            left -= stroops(payment);
            payments.add(!ledger.containsKey(payment.getDestination()) ? PAYMENT_NO_DESTINATION
                    : left < LUMEN ? PAYMENT_UNDERFUNDED : PAYMENT_SUCCESS);
        }
        // On txFAILED this stub charges no fee and keeps the sequence number. On the Stellar
        // network, a transaction whose operations fail still pays its fee and uses up its sequence
        // number.
        if (payments.stream().anyMatch(payment -> payment != PAYMENT_SUCCESS)) {
            code = txFAILED;
        } else if (code == txSUCCESS) {
            for (Operation operation : operations) {
                PaymentOperation payment = (PaymentOperation) operation;
                long amount = stroops(payment);
                payer[0] -= amount;
                ledger.get(payment.getDestination())[0] += amount;
            }
            payer[0] -= fee;
            payer[1] = tx.getSequenceNumber();
            ledgerNumber++;
        }
        return answer(envelope, tx, code, payments, fee);
    }

    private static long stroops(PaymentOperation payment) {
        return new BigDecimal(payment.getAmount()).movePointRight(7).longValueExact();
    }

    // Answers as Horizon does, with the result built from the SDK's XDR classes.
    private String answer(String envelope, Transaction tx, TransactionResultCode code, List<PaymentResultCode> payments, long fee)
            throws IOException {
        String result = new TransactionResult.Builder().feeCharged(new Int64(code == txSUCCESS ? fee : 0))
                .result(new TransactionResult.TransactionResultResult.Builder().discriminant(code)
                        .results(payments.stream().map(payment -> new OperationResult.Builder().discriminant(OperationResultCode.opINNER)
                                .tr(new OperationResult.OperationResultTr.Builder().discriminant(OperationType.PAYMENT)
                                        .paymentResult(new PaymentResult.Builder().discriminant(payment).build()).build())
                                .build()).toArray(OperationResult[]::new)).build())
                .ext(new TransactionResult.TransactionResultExt.Builder().discriminant(0).build()).build().toXdrBase64();
        if (code == txSUCCESS) {
            return "{\"hash\":\"" + tx.hashHex() + "\",\"ledger\":" + ledgerNumber + ",\"envelope_xdr\":\"" + envelope
                    + "\",\"result_xdr\":\"" + result + "\"}";
        }
        return "{\"status\":400,\"extras\":{\"envelope_xdr\":\"" + envelope + "\",\"result_xdr\":\"" + result
                + "\",\"result_codes\":{\"transaction\":\"" + code.name().replace("tx", "tx_").toLowerCase() + "\",\"operations\":"
                + payments.stream().map(payment -> "\"op_" + payment.name().substring(8).toLowerCase() + "\"").toList() + "}}}";
    }
}
