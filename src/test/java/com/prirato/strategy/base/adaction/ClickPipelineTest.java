/*
 * Builds ads in memory and clicks each one through ActionTrigger, then checks which single
 * activity the click starts. A deep link wins when some installed app resolves it. Otherwise an
 * app ad opens the store page built from its package name, and a download ad hands its download
 * URL to the browser. Each click must start exactly one activity, so a fallback that also fired
 * after a working deep link would fail the test.
 */
package com.prirato.strategy.base.adaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad2.AdPackageInfo;
import com.prirato.strategy.base.device2.AppGlobals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A native ad's click (ActionTrigger, as the full-screen ads run it): deep link first, then the
 * default actions by the ad's action type (store page, download in the browser). The ad data is
 * the cached-ad form: new AdData(JSONObject) throws on its hidden table.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickPipelineTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.context = app;
    }

    static AdData ad(int actionType, String deepLink, String packageName, String downloadUrl) throws Exception {
        // The creative is a JSON string nested inside the JSON and holds only the format. The
        // click fields are then set directly on the public fields.
        AdData ad = new AdData(new JSONObject().put("creative", "{\"format\":\"image\"}"), false, false);
        ad.actionType = actionType;
        ad.deeplinkUrl = deepLink;
        // The landing page is non-empty but matches none of the expected intents, so a click that
        // wrongly fell back to it would show as a wrong data string.
        ad.landingPage = "https://example.com/landing";
        ad.productInfo = new AdPackageInfo(new JSONObject().put("package_name", packageName).put("download_url", downloadUrl));
        return ad;
    }

    Intent click(AdData ad) {
        // The listener is null because only the started intents matter here. The looper is idled
        // because trigger may post its work to the main thread.
        new ActionTrigger(ad, null).trigger(app, "native");
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from Robolectric's queue, so a null second
        // call proves the click started exactly one activity.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertNull(shadowOf(app).getNextStartedActivity());
        return opened;
    }

    @Test
    public void deepLinkThenStoreThenDownload() throws Exception {
        Intent handler = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/level"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.game";
        info.activityInfo.name = "com.example.game.Main";
        // The resolver stays registered for all three clicks. The third ad's empty deep link and
        // type 2 send it to the download URL, and the second ad's package name gives the
        // details?id=com.example.game store URL.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(handler, info);

        // an installed app takes the deep link
        assertEquals("game://open/level", click(ad(3, "game://open/level", "com.example.game", "")).getDataString());
        // a deep link nobody handles: an app ad (type 3) opens its store page
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game",
                click(ad(3, "other://x", "com.example.game", "")).getDataString());
        // a download ad (type 2) hands its download URL to the browser
        assertEquals("https://example.com/game.apk",
                click(ad(2, "", "com.example.game", "https://example.com/game.apk")).getDataString());
    }
}
