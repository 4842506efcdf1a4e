/*
 * Starts the game's Java side in onCreate. The activity publishes itself in the static instance,
 * then sets up the shared globals, the embedded SDK, the settings store, the time base and the two
 * activity trackers, in that order.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.PrefsSettingsStore;
import com.prirato.strategy.base.device2.SettingsProxy;
import com.prirato.strategy.base.device2.TimeUtils;
import com.prirato.strategy.base.util.ActivityTracker;

import we.studio.embed.EmbedSDK;

/** The game's launcher activity: the Cocos engine draws into it, and the Java side reaches it through {@link #instance}. */
public class AppActivity extends Activity {
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every onCreate, including one after a recreation, points instance at the newest
        // activity.
        instance = this;
        AppGlobals.initContext(this);
        EmbedSDK.getInstance().init(this);
        SettingsProxy.setStore(new PrefsSettingsStore());
        TimeUtils.resetBaseTime();
        ActivityTracker.register(getApplication());
        com.prirato.strategy.base.ad4.ActivityTracker.getInstance().register(getApplication());
    }
}
