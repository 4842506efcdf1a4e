/*
 * Checks under Robolectric that VideoAdView builds a video view and fires onAdLoaded only when its
 * ad's strategy detail carries a name. Both ads come from the ad helper and share one recording
 * listener. The view returned and the recorded callbacks are compared for each, so the second
 * check also proves that the first case added nothing.
 */
package com.prirato.strategy.base.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.nath.ads.NathAdListener;
import com.nath.ads.widget.NathCustomVideoView;
import com.prirato.strategy.base.admodel.AdRequestParams;
import com.prirato.strategy.base.detail.StrategyDetail;
import com.prirato.strategy.base.response.StrategyResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAdViewTest {

    /** A video ad's view comes from the strategy its ad carries: none named, no view and no load. */
    @Test
    public void aVideoAdLoadsOnlyWithTheStrategyItCarries() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Records listener callbacks in order. Only onAdLoaded writes to it, so its string form
        // shows how many loads happened.
        final List<String> told = new ArrayList<>();
        NathAdListener listener = new NathAdListener() {
            @Override public void onAdLoaded() { told.add("loaded"); }
            @Override public void onAdShown() { }
            @Override public void onAdClicked() { }
        };

        VideoAdView plain = new VideoAdView(activity, ad(null));
        plain.setAdListener(listener);
        // With a null strategy name, createView gives no view and the listener hears nothing.
        assertNull(plain.createView("http://127.0.0.1/video.mp4"));
        assertTrue(told.isEmpty());

        VideoAdView withStrategy = new VideoAdView(activity, ad("reward_video"));
        withStrategy.setAdListener(listener);
        View view = withStrategy.createView("http://127.0.0.1/video.mp4");
        assertTrue(view instanceof NathCustomVideoView);
        assertEquals("[loaded]", told.toString());
        // After a successful createView, the view's strategyData records source 1.
        assertEquals(1, withStrategy.strategyData.source);
    }

    /**
     * Builds a request with an ad id, a data object and a strategy detail holding the given name
     * and an empty click-id list, so the two ads differ only in that name.
     */
    private static AdRequestParams ad(String strategyName) {
        AdRequestParams ad = new AdRequestParams();
        ad.adId = "ad-video";
        ad.data = new StrategyResponse.Data();
        ad.data.strategy = new StrategyDetail();
        ad.data.strategy.name = strategyName;
        ad.data.strategy.clickIds = new ArrayList<>();
        return ad;
    }
}
