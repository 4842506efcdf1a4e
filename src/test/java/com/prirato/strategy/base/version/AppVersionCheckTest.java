/*
 * Puts a target package name in the app's meta-data under PackageNames.TARGET_PACKAGE_NAME. It
 * then installs a package of that name with a set versionCode and checks that AppVersionCheck
 * reports that code and finds it supported.
 */
package com.prirato.strategy.base.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.prirato.strategy.base.constants.PackageNames;
import com.prirato.strategy.base.device2.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppVersionCheckTest {

    @Test
    public void checksTheVersionOfThePackageTheSettingNames() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.initContext(app);
        Bundle metaData = new Bundle();
        metaData.putString(PackageNames.TARGET_PACKAGE_NAME, "test.target");
        // The new Bundle replaces any existing meta-data, so only the target name is present.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        PackageInfo target = new PackageInfo();
        target.packageName = "test.target";
        target.versionCode = 4060212;
        shadowOf(app.getPackageManager()).installPackage(target);

        // getVersionCode takes no argument, so it finds the package only through the meta-data set
        // above.
        assertEquals(4060212, AppVersionCheck.getVersionCode());
        assertTrue(AppVersionCheck.isSupportedVersion());
    }
}
