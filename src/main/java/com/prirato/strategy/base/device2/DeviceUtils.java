/*
 * Static device and UI helpers: dp/px conversion, orientation resolution and setting, screen-size
 * classification, hex and UUID strings, quiet closing and user-agent lookup. Several helpers reach
 * hidden framework fields and methods by reflection and fall back to a default, or do nothing,
 * when that fails. setOrientationSafe relies on isWindowTranslucent, and getUserAgent reads
 * AppGlobals' cache before CommonPrefs.
 */
package com.prirato.strategy.base.device2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(float px, Context context) {
        return px / getDensity(context);
    }

    public static int dpToPx(float dp, Context context) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
        // 2.625 is 26.25, plus 0.5 is 26.75, which gives 26.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int getDisplayOrientation(@NonNull Activity activity) {
        return resolveOrientation(activity.getWindowManager().getDefaultDisplay().getRotation(),
                activity.getResources().getConfiguration().orientation);
    }

    // 方向修复
    public static int resolveOrientation(int rotation, int orientation) {
        // Maps the display rotation and the configuration's portrait or landscape value to an
        // ActivityInfo orientation constant; any other configuration value yields reverse
        // portrait.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) {
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else {
                // rotation Surface.ROTATION_0 Surface.ROTATION_270
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) {
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else {
                // rotation Surface.ROTATION_0 Surface.ROTATION_90
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
    }

    // 计算设备物理尺寸
    public static DeviceUtil.DeviceType getDeviceType(Context context) {
        double size;
        try {
            // On each axis the larger of the measured dpi and the density bucket is used, so a low
            // reported xdpi or ydpi cannot inflate the size.
            DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
            //物理宽度（以像素为单位）
            float widthPixels = dm.widthPixels;
            //物理高
            float heightPixels = dm.heightPixels;
            //水平方向上每一英寸上有多少像素
            float xDpi = dm.xdpi > dm.densityDpi ? dm.xdpi : dm.densityDpi;
            //垂直方向上每一英寸上有多少像素
            float yDpi = dm.ydpi > dm.densityDpi ? dm.ydpi : dm.densityDpi;
            //宽度 英寸
            float widthInches = widthPixels / xDpi;
            //高度 英寸
            float heightInches = heightPixels / yDpi;
            //勾股定律
            size = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
        } catch (Exception e) {
            // Any failure while reading metrics counts as a phone.
            return DeviceUtil.DeviceType.DEVICE_PHONE;
        }

        // The threshold is a 6.5-inch diagonal: 1080x1920 at 420 dpi is about 2.57 by 4.57 inches,
        // a 5.2-inch diagonal, so a phone.
        if (size >= 6.5) {
            return DeviceUtil.DeviceType.DEVICE_PAD;
        } else {
            return DeviceUtil.DeviceType.DEVICE_PHONE;
        }
    }

    @SuppressLint("TrulyRandom")
    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        // Yields 32 lowercase hex characters with the dashes stripped.
        return uuid.toString().replace("-", "");
    }

    public static String byteToHex(byte b) {
        // Maps the signed byte to 0..255 and pads the result to two digits: -1 becomes ff and 10
        // becomes 0a.
        return padLeft(Integer.toHexString(b < 0 ? b + 256 : b), 2, '0');
    }

    public static String padLeft(String s, int length, char pad) {
        StringBuilder sb = new StringBuilder();
        // A string already at or over length comes back unchanged; a null string yields length pad
        // characters.
        int extenise = length - (s == null ? 0 : s.length());
        for (int i = 0; i < extenise; i++) {
            sb.append(pad);
        }
        if (s != null) sb.append(s);
        return sb.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) return null;
        StringBuilder result = new StringBuilder();
        for (byte aByte : bytes) {
            result.append(byteToHex(aByte));
        }
        return result.toString();
    }

    // 8.0 上半透明窗口时清除 mActivityInfo 中的方向，而不调用 setRequestedOrientation
    public static void setOrientationSafe(Activity activity, int screenOrientation) {
        // Applies only on API 26 with a translucent window, where the screenOrientation argument
        // is ignored and a reflection failure is only printed.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent(activity)) {
            try {
                Field field = Activity.class.getDeclaredField("mActivityInfo");
                field.setAccessible(true);
                ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
                if (activityInfo != null) {
                    activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activity.setRequestedOrientation(screenOrientation);
        }
    }

    /**
     * Swallows any Exception from close; the Closeable overload below swallows any Throwable.
     */
    public static void closeQuietly(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ignore) {
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignore) {
        }
    }


    public static boolean isWindowTranslucent(Activity a) {
        boolean windowIsTranslucent = false;
        // Returns false for a null or finishing activity, and also when any reflective step fails.
        if (a == null || a.isFinishing()) {
            return windowIsTranslucent;
        }
        try {
            // Loads the hidden Window attribute array, resolves it against the activity's theme,
            // and asks the hidden static ActivityInfo.isTranslucentOrFloating for the answer.
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.android.internal.R$styleable");
            Field field = clazz.getDeclaredField("Window");
            field.setAccessible(true);
            int[] filed = (int[]) field.get(null);
            TypedArray type = a.obtainStyledAttributes(filed);
            Method method = ActivityInfo.class.getDeclaredMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            windowIsTranslucent = (boolean) method.invoke(null, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return windowIsTranslucent;
    }


    public static String getUserAgent() {
        // Two-level lookup, AppGlobals cache first and then CommonPrefs. Only a non-empty value is
        // cached, so an empty or null result is returned as is and read from prefs again on the
        // next call.
        String ua = (String) AppGlobals.get("ua");
        if (!TextUtils.isEmpty(ua)) {
            return ua;
        }

        ua = CommonPrefs.getUserAgent();
        if (!TextUtils.isEmpty(ua)) {
            AppGlobals.put("ua", ua);
        }
        return ua;
    }

    public static boolean hasFlag(int flags, int flag) {
        // True when any bit overlaps, so a multi-bit flag matches even if only one of its bits is
        // set.
        return (flags & flag) != 0;
    }

    public static void resetAccessibilityState(Context context) {
        // Acts only on API 17 and only while accessibility is enabled, then calls the hidden
        // setState with 0 by reflection; every error, including a null manager, is swallowed.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager)
                    context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (!accessibilityManager.isEnabled()) {
                return;
            }
            @SuppressLint("PrivateApi") Method method = accessibilityManager.getClass().getDeclaredMethod("setState", int.class);
            method.setAccessible(true);
            method.invoke(accessibilityManager, 0);
        } catch (Throwable ignored) {
        }
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
