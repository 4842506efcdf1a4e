/*
 * Tests the SDK's reports to the event server as they happen on a real app start. Each test
 * launches AppActivity as the launcher activity, which starts the SDK, and then looks for the
 * named events that the stub server's EventIo route has stored. received waits for one event by
 * name, while count counts the ones already stored without waiting.
 */
package we.studio.embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.prirato.base.core.CommonHelper;
import com.prirato.server.StatsRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.report2.ThirdIdProvider;
import com.prirato.strategy.base.report2.ThirdIdReporter;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmbedSDKTest {

    @Before
    public void startApp() throws Exception {
        // Statics outlive a test class in Robolectric's sandbox: an earlier app start (AppActivityTest's)
        // leaves the SDK initialised and AppGlobals on that test's application (whose stored prefs
        // already hold first_install), and earlier tests' events stay on the server. Each test here is a fresh
        // process's start.
        EmbedSDK.initialized = false;
        // Reset before the launch below, so the launch starts the SDK again.
        EmbedSDK.instance = null;
        AppGlobals.context = null;
        StatsRoutes.eventIoEvents.clear();
        Context context = RuntimeEnvironment.getApplication();
        StubServer.start(CommonHelper.getMetaData(context).getString("com.prirato.base.SERVER_URL"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context, AppActivity.class.getName());
        // setup() runs the activity through create, start and resume; idling the main looper then
        // runs the work that the start posted to it.
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The event EventIo delivered to the server under this name, waiting up to 5 s for it. */
    static JSONObject received(String name) throws InterruptedException {
        // 100 passes of 50 ms give the 5 s; on timeout the result is null.
        for (int i = 0; i < 100; i++) {
            for (JSONObject event : StatsRoutes.eventIoEvents.toArray(new JSONObject[0])) {
                if (name.equals(event.optString("name"))) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The app's start inits the SDK: first install, app start and the root judge reach the event server. */
    @Test
    public void appStartReportsInstallStartAndJudge() throws Exception {
        assertNotNull(received("w_first_install"));
        assertNotNull(received("w_app_start"));
        JSONObject judge = received("w_judge");
        assertNotNull(judge);
        // The judge event carries the app's package name.
        assertEquals("com.pellevio.luckywords", judge.getString("package"));
    }

    @Test
    public void withdrawAndItsFailureAreReported() throws Exception {
        // an earlier test's withdraw (PriraToMgrTest) left its reports on the server
        StatsRoutes.eventIoEvents.clear();
        // The activity's static instance, set by the launch in startApp.
        EmbedSDK.reportWithDraw(AppActivity.instance, "coin", 30);
        EmbedSDK.reportWithDrawFail(AppActivity.instance, "coin", 30, "withdraw", "not enough");
        JSONObject withdraw = received("w_withdraw").getJSONObject("values");
        assertEquals("coin", withdraw.getString("item_id"));
        // The 30 passed in comes back as 30.0, so the amount is sent as a decimal number.
        assertEquals("30.0", withdraw.getString("value"));
        assertEquals("not enough", received("w_withdraw_fail").getJSONObject("values").getString("description"));
    }

    /**
     * No waiting: callers sleep first, so a zero means nothing was sent in that time.
     */
    static int count(String name) {
        int n = 0;
        for (JSONObject event : StatsRoutes.eventIoEvents.toArray(new JSONObject[0])) {
            n += name.equals(event.optString("name")) ? 1 : 0;
        }
        return n;
    }

    /** The third-party id goes out at most once a calendar day, and only once there is an id. */
    @Test
    public void thirdIdIsReportedOnceADay() throws Exception {
        // the framework's clock (DateUtils.isToday) reads the app's time, as on a device
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ThirdIdReporter reporter = ThirdIdReporter.getInstance();
        // No delegate yet, so there is no id and this call must send nothing.
        reporter.reportIfNeeded();
        // 300 ms gives any wrongly sent report time to reach the server before counting.
        Thread.sleep(300);
        assertEquals("no id, nothing sent", 0, count("w_third_id"));
        // A provider whose id is fixed; its init does nothing.
        reporter.delegate = new ThirdIdProvider() {
            @Override
            public void init(Context context, String slotId, String uid, ThirdIdReporter.ReportCallback callback) {
            }

            @Override
            public String getId() {
                return "volc-1";
            }
        };
        reporter.reportIfNeeded();
        assertEquals("volc-1", received("w_third_id").getJSONObject("values").getString("item_id"));
        // A second call on the same day must not send again; after 300 ms the count is still 1.
        reporter.reportIfNeeded();
        Thread.sleep(300);
        assertEquals("once a day", 1, count("w_third_id"));
    }
}
