/*
 * Checks that LandingLauncher, given a store-landing ad, starts LandingPageActivity with
 * isGpLanding set. The activity, built from that intent, must load the ad's landing URL into its
 * WebView and show the store header. Pressing its install button must start an intent whose data
 * is that same URL. The ad is built from a minimal JSONObject, and its fields are then set
 * directly.
 */
package san.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brivatix.R;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad2.AdPackageInfo;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.handlers.LandingLauncher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The landing page (LandingLauncher → san.g.LandingPageActivity) of a store landing: the page loads, the
 * app header shows, and its install button runs the ad's click from the landing page (the
 * store page). The ad data is the cached-ad form: new AdData(JSONObject) throws on its hidden table.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {

    @Test
    public void storeLandingShowsThePageAndInstallOpensTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The context is set before any code under test reads it.
        AppGlobals.context = app;
        // Only a creative is given; both flags are false.
        AdData ad = new AdData(new JSONObject().put("creative", "{\"format\":\"image\",\"meta\":{}}"), false, false);
        // This action type with a store URL as landingPage is what the test expects to yield the
        // store-style landing page asserted below.
        ad.actionType = 3;
        ad.landingPage = "https://play.google.com/store/apps/details?id=com.example.game";
        ad.productInfo = new AdPackageInfo(new JSONObject().put("package_name", "com.example.game").put("name", "Example Game"));

        // true means the landing page was started; its intent is checked next.
        assertTrue(LandingLauncher.openLandingPage(ad, -1, -1));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LandingPageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isGpLanding", false));

        // Built from the same intent, so the activity reads the ad as LandingLauncher passed it.
        LandingPageActivity activity = Robolectric.buildActivity(LandingPageActivity.class, intent).setup().get();
        assertEquals(ad.landingPage, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gp_top_margin).getVisibility());

        activity.findViewById(R.id.gp_btn_install).performClick();
        // The store intent is checked only after the looper idles, so tasks the click posted have
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(ad.landingPage, store.getDataString());
    }
}
