package com.prirato.strategy.base.storage;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.strings.StringLookup;
import com.tornerel.ads.core.internal.utils.SpUtil;

import org.json.JSONObject;

public class AssetConfigProvider {
    static {
        StringLookup.getString1();
    }

    public static final String configAssetName = StringLookup.getString2();

    public static final String keyField1 = StringLookup.getString3();

    public static final String keyField2 = StringLookup.getString4();

    public static final String keyField3 = StringLookup.getString5();

    public static final String keyField4 = StringLookup.getString6();

    public static final String keyField5 = StringLookup.getString7();

    public static final String keyField6 = StringLookup.getString8();

    public static final String keyField7 = StringLookup.getString9();

    public static final String keyField8 = StringLookup.getString10();

    /**
     * Loads config values from an asset file containing a JSON string encoded in Base64 and saves them to
     * preferences, only when all eight values are present.
     *
     * @param context Application context.
     */
    public static void loadConfig(Context context) {
        String assetString = AssetReader.readAssetToString(context, configAssetName);

        JSONObject jsonObject;
        String decoded = Base64Utils.decodeBase64(assetString);
        try {
            jsonObject = new JSONObject(decoded);
            String k1 = jsonObject.optString(keyField1, "");
            String k2 = jsonObject.optString(keyField2, "");
            String k3 = jsonObject.optString(keyField3, "");
            String k4 = jsonObject.optString(keyField4, "");
            String k5 = jsonObject.optString(keyField5, "");
            String k6 = jsonObject.optString(keyField6, "");
            String k7 = jsonObject.optString(keyField7, "");
            String k8 = jsonObject.optString(keyField8, "");
            if (!TextUtils.isEmpty(k1) && !TextUtils.isEmpty(k2) && !TextUtils.isEmpty(k3) && !TextUtils.isEmpty(k4) && !TextUtils.isEmpty(k5) &&
                    !TextUtils.isEmpty(k6) && !TextUtils.isEmpty(k7) && !TextUtils.isEmpty(k8)) {
                try {
                    SpUtil.getDefault().init(context);
                    SpUtil.getDefault().putString(keyField1, k1);
                    SpUtil.getDefault().putString(keyField2, k2);
                    SpUtil.getDefault().putString(keyField3, k3);
                    SpUtil.getDefault().putString(keyField4, k4);
                    SpUtil.getDefault().putString(keyField5, k5);
                    SpUtil.getDefault().putString(keyField6, k6);
                    SpUtil.getDefault().putString(keyField7, k7);
                    SpUtil.getDefault().putString(keyField8, k8);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets config value 1.
     *
     * @param context Application context.
     * @return value 1.
     */
    public static String getField1(Context context) {
        return getConfigValue(context, keyField1);
    }

    /**
     * Gets config value 2.
     *
     * @param context Application context.
     * @return value 2.
     */
    public static String getField2(Context context) {
        return getConfigValue(context, keyField2);
    }

    /**
     * Gets config value 3.
     *
     * @param context Application context.
     * @return value 3.
     */
    public static String getField3(Context context) {
        return getConfigValue(context, keyField3);
    }

    /**
     * Gets config value 4.
     *
     * @param context Application context.
     * @return value 4.
     */
    public static String getField4(Context context) {
        return getConfigValue(context, keyField4);
    }

    /**
     * Gets config value 7.
     *
     * @param context Application context.
     * @return value 7.
     */
    public static String getField7(Context context) {
        return getConfigValue(context, keyField7);
    }

    /**
     * Gets config value 8.
     *
     * @param context Application context.
     * @return value 8.
     */
    public static String getField8(Context context) {
        return getConfigValue(context, keyField8);
    }

    /**
     * Gets a config value from preferences, loading the asset config first if it is missing.
     *
     * @param context  Application context.
     * @param keyField Key of the value.
     * @return The stored value.
     */
    public static String getConfigValue(Context context, String keyField) {
        String value = SpUtil.getDefault().getString(keyField, "");

        if (TextUtils.isEmpty(value)) {
            loadConfig(context);
            value = SpUtil.getDefault().getString(keyField);
        }

        return value;
    }
}
