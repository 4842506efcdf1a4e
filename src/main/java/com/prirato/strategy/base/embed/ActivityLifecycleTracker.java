/*
 * Hooks activity lifecycle events into foreground tracking and start-up reporting. Each activity
 * start and stop triggers an immediate foreground check. A start from a launcher intent also sends
 * install, app-id, root and IP reports. The install and root reports are skipped once their
 * preference keys are stored.
 */
package com.prirato.strategy.base.embed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 应用生命周期跟踪器：1.监听应用前后台切换; 2.上报首次安装等信息
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Checking here, instead of waiting for the 10-second poll, notices a switch to the
        // foreground at once. ForegroundMonitor.start must already have run, or its handler is
        // still null.
        ForegroundMonitor.INSTANCE.check();   // 检测应用是否切到后台
        // Only starts whose intent carries the launcher category run this block, so other
        // activities opening inside the app do not repeat these reports.
        if (activity.getIntent().hasCategory("android.intent.category.LAUNCHER")) {
            if (!EmbedPrefs.contains2("first_install")) {
                EmbedImpl.getInstance().sendFirstInstall(activity);  // 上报安装
            }

            EmbedImpl.getInstance().setUserAppId(activity);  // 第三方id

            if (!EmbedPrefs.contains2("is_root")) {
                String isRoot = com.prirato.strategy.base.util2.DeviceInfo2.hasSuInCommonDirs() ? "1" : "0";
                EmbedImpl.getInstance().reportJudge(activity, "1", isRoot);   //是否ROOT辅助信息
            }
            ConfigReader.resetPlatform();
            EmbedImpl.getInstance().setFireBaseIp(activity);
        }

        // This runs on every activity start, not only launcher ones, until the key has been stored
        // once.
        if (!EmbedPrefs.contains2("first_install_timestamp")) {
            EmbedPrefs.putValue("first_install_timestamp", System.currentTimeMillis());
            AppConfig.firstInstallTimestamp = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ForegroundMonitor.INSTANCE.check();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
