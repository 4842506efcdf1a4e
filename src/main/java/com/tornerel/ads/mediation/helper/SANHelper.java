/*
 * Helper for the SAN network that starts its SDK only while it is not ready, reads the placement
 * id from server extras, and converts AdError2 codes into core AdError categories.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;

import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.init2.FeatureFlags;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Map;

public class SANHelper {
    private static final String TAG = "SANHelper";

    /**
     * Maps the code to a category and appends both the code and the SDK message. For example, 4011
     * gives INVALID_REQUEST and any unlisted code gives INTERNAL_ERROR. A null error becomes
     * INTERNAL_ERROR noting the null.
     */
    public static AdError getAdError(AdError2 error) {
        AdError adError;
        if (error != null) {
            switch (error.getCode()) {
                case 1002:
                case 4010:
                case 4011:
                case 4020:
                case 4021:
                    adError = AdError.INVALID_REQUEST();
                    break;
                case 1001:
                    adError = AdError.NO_FILL();
                    break;
                case 1000:
                    adError = AdError.NETWORK_ERROR();
                    break;
                case 2002:
                    adError = AdError.TIMEOUT();
                    break;
                default:
                    adError = AdError.INTERNAL_ERROR();
                    break;
            }
            adError.appendError(error.getCode(), error.getErrorMessage());
        } else {
            adError = AdError.INTERNAL_ERROR().appendError("error is null");
        }

        return adError;
    }

    public static String getMediationVersion() {
        return "3.4.0.1";
    }

    /**
     * Returns null when the server extras have no placement_id entry.
     */
    public static String getPlacementId(Map<String, String> map) {
        String placementId = map.get("placement_id");
        LogUtil.d(TAG, "placement_id: " + placementId);
        return placementId;
    }

    public static String getSdkVersion() {
        return FeatureFlags.getSdkVersion();
    }

    /**
     * Initializes with the application context only when FeatureFlags reports not ready. Any
     * exception or error thrown here is printed and swallowed, so callers such as ad constructors
     * never see it.
     */
    public static void init(Context context) {
        try {
            if (!FeatureFlags.isReady()) {
                LogUtil.d(TAG, "SAN SDK Version: " + SANHelper.getSdkVersion() + ", Mediation SDK Version: " + SANHelper.getMediationVersion() + ", TorneRel Version Must >= 2.7.5");
                FeatureFlags.init(context.getApplicationContext());
            } else {
                LogUtil.d(TAG, "SAN SDK hasInitialized");
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
