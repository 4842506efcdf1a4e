package com.prirato.strategy.base.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad4.AdType2;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.ad4.AdError2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import san.video.VideoPlayerView;

/**
 * Full-screen ads from FullScreenFactory. The ad data is the cached-ad form
 * (new AdData(json, isCached, isActive)): new AdData(JSONObject) throws on its hidden table.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {

    static AdData ad(JSONObject creative, int actionType, String landingPage) throws Exception {
        AdData ad = new AdData(new JSONObject().put("creative", creative.toString()), false, false);
        ad.actionType = actionType;
        ad.landingPage = landingPage;
        return ad;
    }

    static class Events implements AdEventListener {
        final List<String> calls = new ArrayList<>();
        public void onRewardedVideoAdLoaded() { }
        public void onRewardedVideoAdFailed(AdError2 adError) { }
        public void onRewardedVideoAdShown() { }
        public void onRewardedVideoAdShowError(AdError2 adError) { }
        public void onRewardedVideoAdClicked() { }
        public void onRewardedVideoAdClose() { }
        public void onUserEarnedReward() { }
        @Override public void onAdClick() { calls.add("click"); }
        @Override public void onClose() { calls.add("close"); }
    }

    @Test
    public void videoAdCountsDownSkipsAndItsCardOpensTheLandingPage() throws Exception {
        AppGlobals.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdData ad = ad(new JSONObject().put("format", "video").put("video_url", "file:///ad.mp4"),
                1, "https://example.com/landing");
        Events events = new Events();
        VideoFullScreen fullScreen = (VideoFullScreen) FullScreenFactory.getInstance().createAd(2);
        fullScreen.setAdType(AdType2.INTERSTITIAL);
        fullScreen.bindAd(ad, events);
        activity.setContentView(fullScreen.createView(activity));
        shadowOf(Looper.getMainLooper()).idle();

        VideoPlayerView player = fullScreen.videoView;
        assertTrue(fullScreen.isPlaying() || player.started);
        assertTrue(player.countdownText.getText().length() > 0);
        // the skip delay is 0: the skip button shows with the first tick
        assertEquals(View.VISIBLE, player.closeButton.getVisibility());

        player.cardButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/landing", opened.getDataString());

        player.closeButton.performClick();
        assertEquals("[click, close]", events.calls.toString());
    }
}
