/*
 * Loads one small image from the local server through ImageLoader into a laid-out ImageView. It
 * then checks that the callback reported success, the view got a drawable, and the server counted
 * exactly one fetch of that image. Glide works on background threads and delivers on the main
 * thread, so the test alternates idling the main looper with short sleeps.
 */
package com.prirato.strategy.base.ad4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirato.base.core.CommonHelper;
import com.prirato.server.ImageRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.device2.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;

/** An ad image through ad4/ImageLoader (Glide) from the stand-in image host. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void loadsAnAdImageIntoItsViewAndTellsTheCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        AppGlobals.context = activity.getApplication();
        String server = CommonHelper.getMetaData(activity).getString("com.prirato.base.SERVER_URL");
        StubServer.start(server);
        ImageView view = new ImageView(activity);
        // A fixed 60x40 layout gives the image request a target size, which Glide waits for before
        // it fetches.
        activity.setContentView(view, new FrameLayout.LayoutParams(60, 40));
        final CompletableFuture<Boolean> result = new CompletableFuture<>();
        // The callback passes the success flag straight to the future through result::complete.
        ImageLoader.getInstance().loadImage2(activity, server + "/image/glide.png?w=6&h=4&color=0000ff", view, result::complete);
        // At most 250 rounds of 20 ms, about 5 s; the loop stops as soon as the callback has
        // fired.
        for (int i = 0; i < 250 && !result.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // getNow(false) turns a timed-out load into a failed assertion instead of blocking.
        assertTrue(result.getNow(false));
        assertNotNull(view.getDrawable());
        // The server's per-name counter must show one request for glide.png, so the image was
        // fetched only once for this load.
        assertEquals(Integer.valueOf(1), ImageRoutes.served.get("glide.png"));
    }
}
