/*
 * Runs an ImageAdView through load, show and click against the stub server. The view is built from
 * a stub image URL, set as the activity's content, and the activity is made visible. The listener
 * records each callback into a list, so the test can check that loaded, shown and clicked each
 * came once and in that order. A down touch then an up touch make the click. The test then polls
 * until three tracker hits are recorded and the image is set. Finally it checks that the image was
 * served once and that the click URL's macros were filled.
 */
package com.prirato.strategy.base.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nath.ads.NathAdListener;
import com.prirato.base.core.CommonHelper;
import com.prirato.server.ImageRoutes;
import com.prirato.server.StubServer;
import com.prirato.server.TrackRoutes;
import com.prirato.strategy.base.admodel.AdRequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageAdViewTest {

    @Test
    public void anImageAdLoadsIsShownOnceSeenAndSendsItsTrackersOnAClick() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        String server = CommonHelper.getMetaData(activity).getString("com.prirato.base.SERVER_URL");
        StubServer.start(server);
        AdRequestParams ad = new AdRequestParams();
        ad.adId = "ad-img";
        ad.imageSize = new AdRequestParams.ImageSize(320, 50);
        ad.url = server + "/track/v1/hit?ev=landing";
        ad.showUrls.add(server + "/track/v1/hit?ev=show");
        // The asserts below expect __DOWN_X__ from the down event, __UP_Y__ from the up event, and
        // __WIDTH__ from the view's width.
        ad.clickUrls.add(server + "/track/v1/hit?ev=click&x=__DOWN_X__&y=__UP_Y__&w=__WIDTH__");
        final List<String> told = new ArrayList<>();
        ImageAdView adView = new ImageAdView(activity, ad);
        adView.setAdListener(new NathAdListener() {
            @Override public void onAdLoaded() { told.add("loaded"); }
            @Override public void onAdShown() { told.add("shown"); }
            @Override public void onAdClicked() { told.add("clicked"); }
        });

        View view = adView.createView(server + "/image/img-ad.png?w=320&h=50&color=336699");
        activity.setContentView(view);
        controller.start().resume().visible();
        // the window manager's word that the app's window shows (Robolectric leaves it unsaid)
        Object root = View.class.getMethod("getViewRootImpl").invoke(view);
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        // Advancing 1100 ms of main-looper time runs delayed work posted for the shown callback
        // before the click happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // Down and up use different coordinates, so x 12 and y 9 in the click hit prove which
        // event each macro was taken from.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 12, 7));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 14, 9));

        assertEquals(told.toString(), 3, told.size());
        assertEquals("loaded", told.get(0));
        assertEquals("shown", told.get(1));
        assertEquals("clicked", told.get(2));
        ImageView image = (ImageView) ((android.view.ViewGroup) view).getChildAt(0);
        // This allows up to 250 tries 20 ms apart, about 5 s. Each try idles the main looper so
        // the loaded image can be set on the ImageView.
        for (int i = 0; i < 250 && (TrackRoutes.hits.size() < 3 || image.getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Integer.valueOf(1), ImageRoutes.served.get("img-ad.png"));
        assertNotNull(image.getDrawable());
        JSONObject click = hit("click");
        assertEquals("12", click.getString("x"));
        assertEquals("9", click.getString("y"));
        assertEquals(String.valueOf(view.getWidth()), click.getString("w"));
        assertNotNull(hit("show"));
        assertNotNull(hit("landing"));
        // Exactly three hits are expected: show, click and landing, with none sent twice.
        assertEquals(3, TrackRoutes.hits.size());
    }

    /**
     * Builds a single-pointer event whose down time and event time are both now, with meta state
     * 0.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Returns the first recorded hit whose ev matches. If none matches, assertTrue(false) fails
     * the test, so the null return is never reached.
     */
    private static JSONObject hit(String event) {
        for (JSONObject hit : TrackRoutes.hits) {
            if (event.equals(hit.optString("ev"))) {
                return hit;
            }
        }
        assertTrue("no " + event + " hit", false);
        return null;
    }
}
