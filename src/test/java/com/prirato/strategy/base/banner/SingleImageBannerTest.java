/*
 * Loads one 320x50 image creative into a BannerView using the banner BannerFactory makes for type
 * 5. The first load uses the medium-rectangle size and the second the banner size. The listener is
 * called within loadBanner, so the fields are checked right after each call with no looper idling.
 * The mismatched size must fail without touching the container. The matching size must make the
 * image the first of two children and report that image as loaded.
 */
package com.prirato.strategy.base.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import com.brivatix.mads.banner.BannerView;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdSize2;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.listener.AdListener2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A banner load (the type-5 banner BannerFactory makes): a creative of the slot's size fills the
 * container with its image under the ad logo and reports loaded; another size reports the display
 * condition error and leaves the container empty.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleImageBannerTest {
    /**
     * These are fields rather than locals because the anonymous listener assigns them.
     */
    View loaded;
    AdError2 failed;

    @Test
    public void loadsOnlyACreativeOfTheSlotSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.context = app;
        AdListener2 listener = new AdListener2() {
            public void onBannerLoaded(View view) { loaded = view; }
            public void onBannerFailed(AdError2 error) { failed = error; }
            public void onBannerClicked() { }
        };
        // The creative is a JSON string carrying the 320x50 size that the banner compares with the
        // slot. No server is started for its image URL in this test.
        AdData ad = new AdData(new JSONObject().put("creative", new JSONObject().put("format", "image")
                .put("width", 320).put("height", 50).put("image_url", "http://127.0.0.1:18765/img.png").toString()), true, true);

        BannerView container = new BannerView(app);
        BaseBanner banner = BannerFactory.getInstance().createBanner(5);
        // MEDIUM_RECTANGLE differs from the creative's 320x50, so this call must end in
        // DISPLAY_CONDITION_ERROR with nothing added.
        banner.loadBanner(app, AdSize2.MEDIUM_RECTANGLE, container, ad, listener);
        assertSame(AdError2.DISPLAY_CONDITION_ERROR, failed);
        assertNull(loaded);
        assertEquals(0, container.getChildCount());

        // The old error is reset so it cannot satisfy the next assertNull. The same banner and
        // container are reused for the matching size.
        failed = null;
        banner.loadBanner(app, AdSize2.BANNER, container, ad, listener);
        assertNull(failed);
        assertSame(container.getChildAt(0), loaded);
        assertEquals(2, container.getChildCount());
        // CENTER_CROP fills the slot and crops the overflow rather than leaving empty bands.
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) loaded).getScaleType());
    }
}
