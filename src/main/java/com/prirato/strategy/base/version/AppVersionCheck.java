package com.prirato.strategy.base.version;

import android.content.pm.PackageInfo;

import com.prirato.strategy.base.constants.PackageNames;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.PackageUtils;

public class AppVersionCheck {

    public static int getVersionCode() {
        PackageInfo packageInfo = PackageUtils.getPackageInfo(AppGlobals.getContext(), PackageNames.TARGET_PACKAGE);
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public static boolean isSupportedVersion() {
        return getVersionCode() >= 4060212;
    }
}
