/*
 * Checks GalleryView with three images: one indicator dot per image, one auto-scroll step after
 * one interval, dot alphas that mark the current image, and a tap that opens that image's URL
 * through an ACTION_VIEW intent.
 */
package com.brivatix.widget.landingpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.prirato.strategy.base.device2.AppGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewTest {

    @After
    public void forgetTheContext() {
        // AppGlobals.context is static, so it is cleared after each test to keep this activity's
        // application out of later tests.
        AppGlobals.context = null;
    }

    @Test
    public void theGalleryAdvancesItsDotsAndATapOpensTheImagesPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppGlobals.context = activity.getApplication();
        GalleryView gallery = new GalleryView(activity);
        activity.setContentView(gallery);
        ImageView a = new ImageView(activity), b = new ImageView(activity), c = new ImageView(activity);
        gallery.addImages(Arrays.asList(a, b, c), Arrays.asList("https://example.com/a", "https://example.com/b", "https://example.com/c"));

        // One dot per image, and the gallery starts at position 0.
        assertEquals(3, gallery.pointContainer.getChildCount());
        assertEquals(0, gallery.currentPosition);
        // Advancing the main looper by exactly one autoScrollInterval moves the gallery from 0 to
        // 1; the current dot goes to alpha 1.0 and the others to 0.3.
        ShadowLooper.idleMainLooper(GalleryView.autoScrollInterval, TimeUnit.MILLISECONDS);
        assertEquals(1, gallery.currentPosition);
        assertEquals(1.0f, gallery.pointViews.get(1).getAlpha(), 0f);
        assertEquals(0.3f, gallery.pointViews.get(0).getAlpha(), 0f);

        // Tapping b, the second image, opens the second URL, so each image is tied to the URL at
        // its own index.
        b.performClick();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/b", opened.getDataString());
    }
}
