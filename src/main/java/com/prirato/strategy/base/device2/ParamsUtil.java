package com.prirato.strategy.base.device2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewConfiguration;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.prirato.strategy.base.codec.DecodeBuffer;
import com.prirato.strategy.base.init2.FeatureFlags;
import com.prirato.strategy.base.location.LocationHelper;
import com.prirato.strategy.base.log.Logger;
import com.prirato.strategy.base.url.NetworkManager;
import com.prirato.strategy.base.utils.MacAddressUtil;

public class ParamsUtil {

    public static char[] cipherTable;

    public static char cipherWidth;

    public static int flowCounter;

    public static final byte[] encodedBytes;

    public static int flowState;

    static {
        flowState = 1;
        initCipherTable();
        encodedBytes = new byte[]{};
        int step = flowCounter + 101;
        flowState = step % 128;
        int parity = step % 2;
    }

    /**
     * Decodes a string enciphered in character pairs against {@link #cipherTable}.
     */
    public static String decryptPairs(int length, byte keyOffset, String key) {
        char[] source = key != null ? key.toCharArray() : null;
        String result;
        synchronized (DecodeBuffer.lock) {
            char[] table = cipherTable;
            char width = cipherWidth;
            char[] decoded = new char[length];
            if (length % 2 != 0) {
                length--;
                decoded[length] = (char) (source[length] - keyOffset);
            }
            if (length > 1) {
                DecodeBuffer.index = 0;
                while (DecodeBuffer.index < length) {
                    DecodeBuffer.first = source[DecodeBuffer.index];
                    DecodeBuffer.second = source[DecodeBuffer.index + 1];
                    if (DecodeBuffer.first == DecodeBuffer.second) {
                        decoded[DecodeBuffer.index] = (char) (DecodeBuffer.first - keyOffset);
                        decoded[DecodeBuffer.index + 1] = (char) (DecodeBuffer.second - keyOffset);
                    } else {
                        DecodeBuffer.firstRow = DecodeBuffer.first / width;
                        DecodeBuffer.firstCol = DecodeBuffer.first % width;
                        DecodeBuffer.secondRow = DecodeBuffer.second / width;
                        DecodeBuffer.secondCol = DecodeBuffer.second % width;
                        if (DecodeBuffer.firstCol == DecodeBuffer.secondCol) {
                            DecodeBuffer.firstRow = (DecodeBuffer.firstRow + width - 1) % width;
                            DecodeBuffer.secondRow = (DecodeBuffer.secondRow + width - 1) % width;
                            int firstPos = DecodeBuffer.firstRow * width + DecodeBuffer.firstCol;
                            int secondPos = DecodeBuffer.secondRow * width + DecodeBuffer.secondCol;
                            decoded[DecodeBuffer.index] = table[firstPos];
                            decoded[DecodeBuffer.index + 1] = table[secondPos];
                        } else if (DecodeBuffer.firstRow == DecodeBuffer.secondRow) {
                            DecodeBuffer.firstCol = (DecodeBuffer.firstCol + width - 1) % width;
                            DecodeBuffer.secondCol = (DecodeBuffer.secondCol + width - 1) % width;
                            int firstPos = DecodeBuffer.firstRow * width + DecodeBuffer.firstCol;
                            int secondPos = DecodeBuffer.secondRow * width + DecodeBuffer.secondCol;
                            decoded[DecodeBuffer.index] = table[firstPos];
                            decoded[DecodeBuffer.index + 1] = table[secondPos];
                        } else {
                            int firstPos = DecodeBuffer.firstRow * width + DecodeBuffer.secondCol;
                            int secondPos = DecodeBuffer.secondRow * width + DecodeBuffer.firstCol;
                            decoded[DecodeBuffer.index] = table[firstPos];
                            decoded[DecodeBuffer.index + 1] = table[secondPos];
                        }
                    }
                    DecodeBuffer.index += 2;
                }
            }
            result = new String(decoded);
        }
        return result;
    }

    public static Boolean getLimitAdTracking(Context context) {
        int step = flowCounter + 9;
        flowState = step % 128;
        int parity = step % 2;
        if (FeatureFlags.isConsentGiven()) {
            try {
                return AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
            } catch (IOException e) {
                Logger.d("ParamsUtil", "#isLimitAdTrackingEnabled error :" + e.getMessage());
                return null;
            } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                Logger.d("ParamsUtil", "#isLimitAdTrackingEnabled error :" + e.getMessage());
                return null;
            }
        }
        int next = flowState + 79;
        flowCounter = next % 128;
        int nextParity = next % 2;
        return Boolean.FALSE;
    }

    /**
     * Builds a string from {@link #encodedBytes} as running sums.
     */
    public static String decodeString(byte offsetSeed, byte lengthSeed, short startSeed) {
        int step = flowCounter + 9;
        flowState = step % 128;
        int parity = step % 2;
        byte[] table = encodedBytes;
        int current = startSeed * 6 + 97;
        int length = lengthSeed + 14;
        int offset = offsetSeed + 4;
        byte[] out = new byte[length];
        int acc = length - 1;
        finished: {
            int delta;
            int pos;
            int end;
            if (table == null) {
                int branch = flowCounter + 21;
                flowState = branch % 128;
                int branchParity = branch % 2;
                delta = current;
                pos = 0;
                end = acc;
            } else {
                pos = 0;
                out[pos] = (byte) current;
                if (pos == acc) {
                    break finished;
                }
                offset++;
                pos++;
                delta = table[offset];
                end = acc;
                acc = current;
            }
            while (true) {
                acc = acc + delta - 2;
                int branch = flowState + 107;
                flowCounter = branch % 128;
                int branchParity = branch % 2;
                out[pos] = (byte) acc;
                if (pos == end) {
                    break;
                }
                offset++;
                pos++;
                delta = table[offset];
            }
        }
        return new String(out, 0);
    }

    public static JSONObject createAdParams() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("gdpr_consent", FeatureFlags.hasConsent());
        object.put("support_mraidjs", 1);
        int step = flowState + 125;
        flowCounter = step % 128;
        int parity = step % 2;
        return object;
    }

    public static JSONObject createAppInfo(Context context, String packageName) throws JSONException {
        try {
            JSONObject object = new JSONObject();
            int step = flowCounter + 17;
            flowState = step % 128;
            int parity = step % 2;
            String packageDetail = null;
            int versionCode;
            String versionName;
            long sinceInstall;
            long sinceUpdate;
            collected: {
                Exception error;
                failed: {
                    infoFailed: {
                        managerFailed: {
                            Object packageManager;
                            try {
                                byte seed = (byte) (encodedBytes[16] + 1);
                                packageManager = Class.forName(decodeString(seed, (byte) (seed - 3), (byte) encodedBytes[4]))
                                        .getMethod(decodeString((byte) 66, (byte) -encodedBytes[22], (byte) encodedBytes[26]), null)
                                        .invoke(context, null);
                            } catch (Throwable thrown) {
                                try {
                                    Throwable cause = thrown.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw thrown;
                                } catch (Exception caught) {
                                    error = caught;
                                    break managerFailed;
                                }
                            }
                            PackageInfo info;
                            try {
                                String ownPackage = context.getPackageName();
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = 16384;
                                    args[0] = ownPackage;
                                    info = (PackageInfo) Class.forName(decodeString((byte) -encodedBytes[6], (byte) encodedBytes[7], (byte) encodedBytes[4]))
                                            .getMethod(decodeString((byte) encodedBytes[20], (byte) encodedBytes[4], (byte) encodedBytes[26]), String.class,
                                            int.class).invoke(packageManager, args);
                                } catch (Throwable thrown) {
                                    Throwable cause = thrown.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw thrown;
                                }
                                versionCode = info.versionCode;
                                versionName = null;
                            } catch (Exception caught) {
                                error = caught;
                                break managerFailed;
                            }
                            try {
                                versionName = info.versionName;
                                sinceInstall = System.currentTimeMillis() - info.firstInstallTime;
                                sinceUpdate = 0L;
                            } catch (Exception caught) {
                                error = caught;
                                sinceUpdate = 0L;
                                break infoFailed;
                            }
                            detailFailed: {
                                String target;
                                targetChosen: {
                                    try {
                                        sinceUpdate = System.currentTimeMillis() - info.lastUpdateTime;
                                        if (!TextUtils.isEmpty(packageName)) {
                                            target = packageName;
                                            break targetChosen;
                                        }
                                    } catch (Exception caught) {
                                        error = caught;
                                        break detailFailed;
                                    }
                                    int branch = flowCounter + 125;
                                    flowState = branch % 128;
                                    int branchParity = branch % 2;
                                    try {
                                        if ((branchParity == 0 ? 39 : 72) == 72) {
                                            target = context.getPackageName();
                                            break targetChosen;
                                        }
                                        target = context.getPackageName();
                                    } catch (Exception caught) {
                                        error = caught;
                                        break detailFailed;
                                    }
                                    try {
                                        int length = ((Object[]) null).length;
                                    } catch (Throwable thrown) {
                                        throw thrown;
                                    }
                                }
                                try {
                                    packageDetail = AppConfig.getPackageDetail(context, target);
                                    break collected;
                                } catch (Exception caught) {
                                    error = caught;
                                }
                            }
                            break failed;
                        }
                        versionName = null;
                        sinceUpdate = 0L;
                        versionCode = 0;
                    }
                    sinceInstall = 0L;
                }
                Logger.d("ParamsUtil", "#createAppInfo error :" + error.getMessage());
            }
            object.put("app_pkg", AppConfig.getAppPackage());
            object.put("", versionCode);
            if (!TextUtils.isEmpty(versionName)) {
                int branch = flowState + 103;
                flowCounter = branch % 128;
                int branchParity = branch % 2;
                object.put("app_vername", versionName);
                if (branchParity != 0) {
                    try {
                        int trap = 92 / 0;
                    } catch (Throwable thrown) {
                        throw thrown;
                    }
                }
            }
            object.put("channel", AppConfig.getChannel());
            object.put("app_key", AppConfig.getAppKey(context));
            object.put("init_time", FeatureFlags.getInstallTime(context));
            object.put("", Math.max(0L, sinceInstall));
            object.put(decryptPairs(9 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                    (byte) (78 - TextUtils.lastIndexOf("", '0', 0, 0)),
                    "").intern(), packageDetail);
            object.put("", Math.max(0L, sinceUpdate));
            object.put("", 5000000);
            return object;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static void appendUserParams(Context context, JSONObject jSONObject) throws JSONException {
        if (context != null) {
            int step = flowCounter + 47;
            flowState = step % 128;
            int parity = step % 2;
            if (jSONObject != null) {
                jSONObject.put("beyla_id", ServiceLocator.getName());
                jSONObject.put("user", createUserInfo(context));
                if (!FeatureFlags.isConsentGiven()) {
                    return;
                }
                jSONObject.put("device_id", DeviceUtil.getDeviceId(context));
                jSONObject.put("android_id", DeviceUtil.getAndroidId(context));
                jSONObject.put("gaid", DeviceUtil.getGaid(context));
                jSONObject.put("sim_country", DeviceUtil.getSimCountry(context));
                int next = flowState + 71;
                flowCounter = next % 128;
                int nextParity = next % 2;
                return;
            }
        }
        int step = flowState + 109;
        flowCounter = step % 128;
        int parity = step % 2;
    }

    public static void appendCommonParams(Context context, JSONObject jSONObject, String str) throws JSONException {
        int step = flowState + 125;
        flowCounter = step % 128;
        int parity = step % 2;
        if (context != null && jSONObject != null) {
            jSONObject.put("app_info", createAppInfo(context, str));
            jSONObject.put("user", createUserInfo(context));
            jSONObject.put("device_info", createDeviceInfo(context));
            jSONObject.put("", createAdParams());
            jSONObject.put("", System.currentTimeMillis());
            jSONObject.put("enable_action_tracker", 1);
            jSONObject.put("", AppConfig.getAppExtras(context));
            int next = flowState + 91;
            flowCounter = next % 128;
            if (next % 2 == 0) {
                return;
            }
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static JSONObject createDeviceInfo(Context context) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        Resources resources = context.getResources();
        jSONObject.put("device_type", DeviceUtils.getDeviceType(context).toString());
        jSONObject.put("os_type", "android");
        int sdkInt = Build.VERSION.SDK_INT;
        jSONObject.put("", sdkInt);
        jSONObject.put("screen_width", resources.getDisplayMetrics().widthPixels);
        jSONObject.put("screen_height", resources.getDisplayMetrics().heightPixels);
        jSONObject.put("brand", Build.BRAND);
        jSONObject.put("manufacturer", Build.MANUFACTURER);
        jSONObject.put("device_model", Build.MODEL);
        jSONObject.put("dpi", resources.getDisplayMetrics().densityDpi);
        jSONObject.put("network", NetworkManager.getConnectionInfo(context).getNetworkType());
        int mobileNetwork = NetworkManager.getConnectionInfo(context).getMobileNetworkType();
        if (mobileNetwork != -1001) {
            jSONObject.put("mobile_network", mobileNetwork);
        }
        boolean allowed = FeatureFlags.isConsentGiven();
        jSONObject.put("imei", allowed ? DeviceUtil.getImei(context) : "");
        jSONObject.put("imsi", allowed ? NetworkManager.getTelephonyInfo(context).getImsi() : "");
        boolean is64Bit = DeviceUtil.is64Bit();
        int abiIndex = 0;
        String cpuBit = "64";
        if (is64Bit) {
            int step = flowState + 3;
            flowCounter = step % 128;
            if (step % 2 != 0) {
                try {
                    int trap = 61 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
        } else {
            int step = flowState + 73;
            flowCounter = step % 128;
            int parity = step % 2;
            cpuBit = "32";
        }
        jSONObject.put("cpu_bit", cpuBit);
        jSONObject.put("timezone", DeviceUtil.getTimezone());
        jSONObject.put("lang", resources.getConfiguration().locale.getLanguage());
        jSONObject.put("country", resources.getConfiguration().locale.getCountry());
        jSONObject.put("battery_info", BatteryUtils.getBatteryInfo(context));
        String empty = "";
        String gaid;
        if (allowed) {
            int step = flowState + 67;
            flowCounter = step % 128;
            if (step % 2 != 0) {
                gaid = DeviceUtil.getGaid(context);
                try {
                    ((ParamsUtil) null).superHashCode();
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                gaid = DeviceUtil.getGaid(context);
            }
        } else {
            gaid = "";
        }
        jSONObject.put("gaid", gaid);
        String mac;
        if (!allowed) {
            mac = "";
        } else {
            int step = flowCounter + 45;
            flowState = step % 128;
            if (step % 2 == 0) {
                mac = MacAddressUtil.getMacAddress(context);
                try {
                    int trap = 16 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                mac = MacAddressUtil.getMacAddress(context);
            }
        }
        jSONObject.put("mac", mac);
        jSONObject.put("android_id", allowed ? DeviceUtil.getAndroidId(context) : empty);
        jSONObject.put("", createLocationInfo(context));
        JSONArray jSONArray = new JSONArray();
        if (sdkInt >= 21) {
            int step = flowState + 93;
            flowCounter = step % 128;
            int parity = step % 2;
            String[] abis = Build.SUPPORTED_ABIS;
            int length = abis.length;
            while (abiIndex < length) {
                int branch = flowState + 59;
                flowCounter = branch % 128;
                if (branch % 2 != 0) {
                    jSONArray.put(abis[abiIndex]);
                    abiIndex += 55;
                    continue;
                }
                jSONArray.put(abis[abiIndex]);
                abiIndex++;
            }
        } else {
            String cpuAbi = Build.CPU_ABI;
            if (!TextUtils.isEmpty(cpuAbi)) {
                jSONArray.put(cpuAbi);
            }
            String cpuAbi2 = Build.CPU_ABI2;
            if (!TextUtils.isEmpty(cpuAbi2)) {
                jSONArray.put(cpuAbi2);
            }
        }
        jSONObject.put("", jSONArray);
        int step = flowCounter + 71;
        flowState = step % 128;
        if (step % 2 == 0) {
            try {
                int length = ((Object[]) null).length;
                return jSONObject;
            } catch (Throwable e) {
                throw e;
            }
        }
        return jSONObject;
    }

    public static void initCipherTable() {
        cipherWidth = '\u0003';
        cipherTable = new char[]{};
    }

    public static void appendDefaultCommonParams(Context context, JSONObject jSONObject) throws JSONException {
        int step = flowState + 7;
        flowCounter = step % 128;
        int marker = step % 2 != 0 ? 48 : 3;
        appendCommonParams(context, jSONObject, "");
        if (marker == 48) {
            try {
                int trap = 31 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static JSONObject createUserInfo(Context context) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        boolean allowed = FeatureFlags.isConsentGiven();
        int buyType = 2;
        if (allowed) {
            jSONObject.put("device_id", DeviceUtil.getDeviceId(context));
            int step = flowCounter + 29;
            flowState = step % 128;
            int parity = step % 2;
        }
        jSONObject.put("beyla_id", ServiceLocator.getName());
        jSONObject.put("limit_ad_tracking", getLimitAdTracking(context));
        if (FeatureFlags.isPaidBuyType()) {
            int step = flowCounter + 87;
            flowState = step % 128;
            buyType = 1;
        }
        jSONObject.put("buy_type", buyType);
        return jSONObject;
    }

    public static JSONObject createLocationInfo(Context context) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        if (FeatureFlags.isConsentGiven()) {
            Pair pair = LocationHelper.getLocation(context);
            if (pair != null) {
                int step = flowState + 87;
                flowCounter = step % 128;
                if (step % 2 == 0) {
                    jSONObject.put("lat", Float.valueOf((String) pair.first));
                    jSONObject.put("lon", Float.valueOf((String) pair.second));
                } else {
                    jSONObject.put("lat", Float.valueOf((String) pair.first));
                    jSONObject.put("lon", Float.valueOf((String) pair.second));
                    try {
                        int length = ((Object[]) null).length;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
            jSONObject.put("station", LocationHelper.getStation());
            int step = flowState + 35;
            flowCounter = step % 128;
            if (step % 2 != 0) {
                try {
                    int trap = 47 / 0;
                    return jSONObject;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return jSONObject;
        }
        int step = flowState + 97;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            try {
                int trap = 55 / 0;
                return jSONObject;
            } catch (Throwable e) {
                throw e;
            }
        }
        return jSONObject;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
