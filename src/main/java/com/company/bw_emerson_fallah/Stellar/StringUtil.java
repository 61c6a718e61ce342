package com.company.bw_emerson_fallah.Stellar;

import org.stellar.sdk.Server;

public class StringUtil {
    // The Horizon server of the test network, whose passphrase the transactions are signed for.
    // The setting horizon.url points it elsewhere, such as the local stand-in.
    public static final String HORIZON_URL = System.getProperty("horizon.url", "https://horizon-testnet.stellar.org");
    public static final Server SERVER = new Server(HORIZON_URL);
}
