/*
 * Plain int constants rather than an enum; allNetworkList gives them in order 0, 1, 2, and getDesc
 * gives their names.
 */
package com.tornerel.ads.core.api.constant;

import java.util.Arrays;
import java.util.List;

/**
 * The networks on which an ad's download asks the user to confirm first.
 */
public class DownloadNetwork {
    public static final int ALL = 0;
    public static final int MOBILE = 1;
    public static final int NONE = 2;

    public static List<Integer> allNetworkList() {
        return Arrays.asList(ALL, MOBILE, NONE);
    }

    public static String getDesc(int network) {
        switch (network) {
            case ALL:
                return "ALL";
            case MOBILE:
                return "MOBILE";
            case NONE:
                return "NONE";
            default:
                // Any other int is not rejected but named with its value; for example, 5 gives
                // UNKNOWN(5).
                return "UNKNOWN(" + network + ")";
        }
    }
}
