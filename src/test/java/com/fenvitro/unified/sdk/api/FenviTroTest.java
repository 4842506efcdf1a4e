/*
 * The tests depend on the manifest's Application having already run FenviTro.init when Robolectric
 * created it. State is read straight from the fenviTro_pref and fenviTro_retention preferences.
 * Static fields such as FenviTro.initialized and the tracker's started count outlive one test in
 * the same JVM, so the retention test resets them before it inits again.
 */
package com.fenvitro.unified.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nefarian.privacy.policy.utils.SharedPrefHelper;
import com.pellevio.luckywords.LuckyWordsApp;
import com.prirato.strategy.base.helper.Trackers;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.internal.debug.DebugActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FenviTro from the app's start: the Application (the manifest's) inits it and the ads SDK. */
@RunWith(RobolectricTestRunner.class)
public class FenviTroTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private long firstLaunch() {
        // Returns 0 when no first launch is recorded, which is what clearCache leaves behind.
        return app.getSharedPreferences("fenviTro_pref", Context.MODE_PRIVATE).getLong("key_first_launch_time", 0);
    }

    @Test
    public void appStartInitsFenviTroAndTheAdsSdkWithTheAppIdSetting() {
        assertTrue(app instanceof LuckyWordsApp);
        // Nothing here calls init; the application's startup has already done it.
        assertTrue(FenviTro.initialized);
        assertTrue(firstLaunch() > 0);
        assertEquals("LuckyWordsApp001", TorneRelAds.getDefault().getAppId());
        assertTrue(TorneRelAds.getDefault().isInited());
    }

    @Test
    public void clearCacheForgetsTheFirstLaunchAndThePolicyAnswerAndTheNextInitRecordsAgain() throws Exception {
        long first = firstLaunch();
        // commit writes synchronously, so isUserAgreePolicy sees the agreement at once.
        SharedPrefHelper.prefs(app).edit().putBoolean(SharedPrefHelper.KEY_AGREE, true).commit();
        assertTrue(FenviTro.isUserAgreePolicy(app));

        FenviTro.clearCache(app);
        assertEquals(0, firstLaunch());
        assertFalse(FenviTro.isUserAgreePolicy(app));

        // Sleeps a few ms so the time the next init records is strictly later than first.
        Thread.sleep(5);
        FenviTro.init(app, InitConfig.newBuilder().setChannel("ch1").build());
        assertTrue(firstLaunch() > first);
        assertEquals("ch1", FenviTro.getInitConfig().getChannel());
    }

    @Test
    public void showDebugPageOpensTheAdsSdkDebugActivity() {
        FenviTro.showDebugPage(app);
        assertEquals(DebugActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customRetentionIsReportedOnceADayAndAWaitingReportRunsOnTheNextDaysReturn() {
        // This JVM's earlier tests started FenviTro on their own Application; start it on this one.
        FenviTro.initialized = false;
        // Counted from zero again, so the activity started below is the only one this init has
        // seen.
        Trackers.ActivityTracker.startedCount = 0;
        FenviTro.init(app, InitConfig.newBuilder().build());

        FenviTro.reportCustomRetention(app);
        // The first report records day 0, the day of the first launch.
        assertEquals(0, app.getSharedPreferences("fenviTro_retention", 0).getInt("last_day", -1));

        // Same day: nothing new; the report waits. A day later the app comes back to the foreground.
        FenviTro.reportCustomRetention(app);
        // Moves the first launch back 25 h (25 × 60 × 60 × 1000 = 90,000,000 ms), so the current
        // time now falls on day 1.
        app.getSharedPreferences("fenviTro_pref", 0).edit()
                .putLong("key_first_launch_time", System.currentTimeMillis() - 25L * 60 * 60 * 1000).commit();
        Robolectric.buildActivity(Activity.class).create().start();
        // Starting an activity brings the app back to the foreground, which runs the waiting
        // report and records day 1.
        assertEquals(1, app.getSharedPreferences("fenviTro_retention", 0).getInt("last_day", -1));
    }
}
