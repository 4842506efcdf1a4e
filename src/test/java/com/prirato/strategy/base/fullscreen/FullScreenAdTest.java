/*
 * Builds full-screen ads through FullScreenFactory, binds an ad and an AdEventListener, puts the
 * created view into a Robolectric activity and drives it by hand. createAd(2) gives a video screen
 * and createAd(3) a web screen, and each gets its ad type and bound ad before createView. The main
 * looper is idled after each step that posts work. Clicks are checked through the ACTION_VIEW
 * intent the application starts and through the order of the listener calls.
 */
package com.prirato.strategy.base.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad4.AdType2;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.webview.MraidWebView;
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
import org.robolectric.shadows.ShadowWebView;

/**
 * Full-screen ads from FullScreenFactory. The ad data is the cached-ad form
 * (new AdData(json, isCached, isActive)): new AdData(JSONObject) throws on its hidden table.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {

    /**
     * Wraps a creative JSON as the creative string of an ad that is neither cached nor active. The
     * action type and landing page are plain fields set afterwards.
     */
    static AdData ad(JSONObject creative, int actionType, String landingPage) throws Exception {
        AdData ad = new AdData(new JSONObject().put("creative", creative.toString()), false, false);
        ad.actionType = actionType;
        ad.landingPage = landingPage;
        return ad;
    }

    /**
     * Records only the click and close callbacks, in the order they arrive. The rewarded-video
     * callbacks are left empty.
     */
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
        // A video creative with a local file URL, action type 1 and a landing page that the card
        // click must open.
        AdData ad = ad(new JSONObject().put("format", "video").put("video_url", "file:///ad.mp4"),
                1, "https://example.com/landing");
        Events events = new Events();
        // The cast throws ClassCastException unless code 2 yields a VideoFullScreen.
        VideoFullScreen fullScreen = (VideoFullScreen) FullScreenFactory.getInstance().createAd(2);
        fullScreen.setAdType(AdType2.INTERSTITIAL);
        fullScreen.bindAd(ad, events);
        activity.setContentView(fullScreen.createView(activity));
        // Runs the main-thread tasks posted while the view was created and attached.
        shadowOf(Looper.getMainLooper()).idle();

        VideoPlayerView player = fullScreen.videoView;
        // Either check passes: playing may show on the screen object or only in the player's
        // started flag.
        assertTrue(fullScreen.isPlaying() || player.started);
        assertTrue(player.countdownText.getText().length() > 0);
        // the skip delay is 0: the skip button shows with the first tick
        assertEquals(View.VISIBLE, player.closeButton.getVisibility());

        player.cardButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the started activity instead of launching it, so the card's intent
        // can be read back here.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/landing", opened.getDataString());

        // Skipping fires onClose after the earlier click, which gives [click, close].
        player.closeButton.performClick();
        assertEquals("[click, close]", events.calls.toString());
    }

    @Test
    public void webAdLoadsItsTagCountsDownAndAPageClickOpensTheClickedUrl() throws Exception {
        AppGlobals.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A jstag creative that points at an HTML tag URL, with a 720 by 1067 aspect.
        AdData ad = ad(new JSONObject().put("format", "jstag").put("js_tag", "https://example.com/ad.html")
                .put("aspect_width", 720).put("aspect_height", 1067), 1, "https://example.com/landing");
        Events events = new Events();
        // The cast throws ClassCastException unless code 3 yields a WebFullScreen.
        WebFullScreen fullScreen = (WebFullScreen) FullScreenFactory.getInstance().createAd(3);
        fullScreen.setAdType(AdType2.INTERSTITIAL);
        fullScreen.bindAd(ad, events);
        // The click listener is what the close button calls, and it is recorded as closeButton.
        fullScreen.setClickListener(() -> events.calls.add("closeButton"));
        // loadAd starts before the view exists, and its listener records either loaded or error.
        fullScreen.loadAd(activity, new WebFullScreen.WebLoadListener() {
            public void onLoaded() { events.calls.add("loaded"); }
            public void onError(AdError2 adError) { events.calls.add("error"); }
        });
        activity.setContentView(fullScreen.createView(activity));
        // no MRAID setting: the creative goes into the MRAID web view
        WebView webView = ((MraidWebView) fullScreen.mWebHolder).getWebView();
        ShadowWebView shadow = shadowOf(webView);
        // Loading completes asynchronously. The loop polls up to 100 times at 50 ms, about 5
        // seconds, idling the looper each time, until the web view has loaded a URL or data.
        for (int i = 0; i < 100 && shadow.getLastLoadedUrl() == null && shadow.getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The tag URL is loaded directly, not as inline data.
        assertEquals("https://example.com/ad.html", shadow.getLastLoadedUrl());
        WebViewClient client = shadow.getWebViewClient();
        // The shadow web view does not render pages, so the page-finished signal is sent by hand.
        client.onPageFinished(webView, "about:blank");

        fullScreen.updateCountdown("5");
        // The countdown text must contain the value passed in, 5 here.
        assertTrue(fullScreen.mCountdownText.getText().toString().contains("5"));
        fullScreen.initViews();
        // After initViews the close button must be visible.
        assertEquals(View.VISIBLE, fullScreen.mCloseButton.getVisibility());

        // Returning true tells the web view not to navigate. The clicked URL must instead go out
        // as an activity intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/clicked"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("https://example.com/clicked", opened.getDataString());

        fullScreen.mCloseButton.performClick();
        // loaded comes from the load listener, click from the page click and closeButton from the
        // close button's listener. onClose is not expected.
        assertEquals("[loaded, click, closeButton]", events.calls.toString());
    }
}
