/*
 * Builds an ad whose product package is not installed and opens it through LandingLauncher, then
 * starts the queued activity under Robolectric. The test polls for the offer dialog, accepts it
 * and checks that the store URL is launched. It then presses cancel-download and checks that the
 * activity finishes after more than 500 ms but within 1100 ms. AppGlobals.context is set before
 * any ad object is built, because the ad code reads it from there.
 */
package com.prirato.strategy.base.landpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import san.g.LandingPageActivity;

/**
 * The store landing page's download buttons (LandPageViewControl in san.g.LandingPageActivity): for an app
 * not installed, not downloading, the page offers the download, and yes opens the store page; the
 * cancel-download button leaves the page a second later when no download is pending.
 */
@RunWith(RobolectricTestRunner.class)
public class LandPageViewControlTest {

    @Test
    public void offersTheDownloadAndCancelLeavesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.context = app;
        AdData ad = new AdData(new JSONObject().put("creative", "{\"format\":\"image\",\"meta\":{}}"), false, false);
        ad.actionType = 3;
        ad.landingPage = "https://play.google.com/store/apps/details?id=com.example.tool";
        ad.productInfo = new AdPackageInfo(new JSONObject().put("package_name", "com.example.tool").put("name", "Example Tool"));
        // openLandingPage only queues an activity start, so the intent is taken from the shadow
        // application and the activity is built from it by hand.
        assertTrue(LandingLauncher.openLandingPage(ad, -1, -1));
        Intent intent = shadowOf(app).getNextStartedActivity();
        LandingPageActivity activity = Robolectric.buildActivity(LandingPageActivity.class, intent).setup().get();

        AlertDialog offer = null;
        // The dialog appears without a fixed timing. The loop tries up to 100 times, 20 ms apart
        // (about 2 s), running the main looper each time.
        for (int i = 0; i < 100 && offer == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(offer);
        assertTrue(LandPageViewControl.isDialogShown(activity.landPage));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the offer starts an activity whose data is exactly the landing page URL.
        assertEquals(ad.landingPage, shadowOf(app).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.gp_btn_cancel_download).performClick();
        // After 500 ms the page is still open; after another 600 ms (1100 ms in all) it is
        // finishing. The delay therefore falls in that window.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }
}
