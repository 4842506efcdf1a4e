/*
 * Initializes ad network adapters by reflection, for networks whose helper class and SDK class are
 * both on the classpath. initialize handles networks that are not gated, using any context, and
 * initializeInActivity handles gated ones, using an activity. Both return early when InitProxy
 * reports a non-Google Play install. For each network, a background task calls the helper's static
 * initialize and getVersion, marking the network enabled and recording its version label.
 */
package com.prirato.strategy.base.ad4;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

import com.prirato.strategy.base.config2.AdNetwork;
import com.prirato.strategy.base.init.InitProxy;
import com.prirato.strategy.base.util2.Logger2;

/**
 * 该类负责配置扩展上的 SDK 初始化工作
 */
public class InitHelper {
    private static final String TAG = "InitHelper";

    // encoded class name, decoded by decode()
    private static final byte[] ENCODED = {119, -53, -96, 108, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17,
            -14, 62, -29, -52, -7, -14, 7, -27, -4};

    static {
        new HashMap<>();
    }

    /**
     * Static and only ever set to true here, so once any pass finds a network it stays true for
     * later passes; its value is handed to InitProxy.setDefaultGooglePlay.
     */
    public static boolean hasAdapters = false;


    public static void initializeInActivity(Activity activity) {
        Logger2.infoWithTag(TAG, "#initializeInActivity");
        if (InitProxy.isNotFromGooglePlay()) {
            return;
        }
        initializeAdapters(activity, true);
    }

    public static void initialize(Context context) {
        Logger2.infoWithTag(TAG, "#initialize");
        if (InitProxy.isNotFromGooglePlay()) {
            return;
        }
        initializeAdapters(context, false);
    }

    public static boolean isInstallFromGp() {
        return TextUtils.equals(InitProxy.getFromGooglePlayText(), "true");
    }

    /**
     * When isFromActivity is true the context is cast to Activity for gated networks, so callers
     * must then pass an activity. Networks missing either class are skipped and never set
     * hasAdapters.
     */
    public static void initializeAdapters(final Context context, final boolean isFromActivity) {
        for (final AdNetwork network: AdNetwork.values()) {
            if (isClassPresent(network.helperClass)
                    && isClassPresent(network.sdkClass)) {
                hasAdapters = true;
            } else {
                continue;
            }

            if (isFromActivity && network.gated) {
                invokeInitializeMethod((Activity) context, network, true);
            }

            if (!isFromActivity && !network.gated) {
                invokeInitializeMethod(context, network, false);
            }
        }
        InitProxy.setDefaultGooglePlay(hasAdapters);
        Logger2.infoWithTag(TAG, "#Initialize finish " + "isInstallFromGp:" + isInstallFromGp() + ", hasAdapters:" + hasAdapters);
    }

    /**
     * Any Throwable, including a linkage error from a class that fails to load, counts as absent.
     */
    public static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Builds 23 - 2*lengthSeed bytes from ENCODED. The first byte comes from valueSeed; each later
     * byte is the previous one minus the table entry at the running index minus 8, with the index
     * starting at 4 - 2*indexSeed. The bytes become chars with a zero high byte.
     */
    private static String decode(int lengthSeed, int valueSeed, int indexSeed) {
        int index = 4 - indexSeed * 2;
        int value = valueSeed * 4 + 97;
        byte[] data = ENCODED;
        int length = 23 - lengthSeed * 2;
        byte[] bytes = new byte[length];
        int pos;
        if (data == null) {
            value = index + -value - 8;
            index++;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            bytes[pos] = (byte) value;
            if (++pos == length) {
                return new String(bytes, 0);
            }
            value = value + -data[index] - 8;
            index++;
        }
    }

    /**
     * Runs on TaskExecutor, so this returns before initialization finishes. enabled is set only if
     * initialize succeeds; the version lookup is tried separately, so a failed initialize can
     * still record a label, and each failure is logged rather than thrown.
     */
    public static void invokeInitializeMethod(final Context context, final AdNetwork network, final boolean isFromActivity) {
        TaskExecutor.getInstance().execute(new Task2() {
            @Override
            public void doWork() {
                try {
                    Class ren = Class.forName(network.helperClass);
                    Class[] param = new Class[1];
                    param[0] = Class.forName(decode(0, 0, 0));
                    ren.getMethod("initialize", param).invoke(null, context);
                    network.enabled = true;
                } catch (Throwable th) {
                    Logger2.errorTrace(TAG, th);
                }
                try {
                    Class ren = Class.forName(network.helperClass);
                    Method m = ren.getDeclaredMethod("getVersion");
                    network.label = (String) m.invoke(null);
                } catch (Throwable th) {
                    Logger2.errorTrace(TAG, th);
                }

                Logger2.debug(TAG, "#invokeInitializeMethod " + network.displayName + " finish [" + network.label + "], isFromActivity:"+isFromActivity);
            }
        });
    }

}
