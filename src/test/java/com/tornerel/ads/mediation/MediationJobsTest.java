/*
 * Runs each ad format's load and show path through the public ad classes, against ad units that
 * each test defines on a local HTTP server before loading. setUp starts that server and puts the
 * same key and IV into the app metadata that the config routes use. It then initialises the SDK
 * and waits for its global config. idle advances the main looper in 50 ms steps while real time
 * passes, so server answers can arrive. Each test records listener callbacks as name:event strings
 * and asserts their exact sequence, along with the view, dialog or activity the format shows.
 */
package com.tornerel.ads.mediation;

import static com.prirato.server.AdConfigRoutes.defineAdUnit;
import static com.prirato.server.AdConfigRoutes.lineItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirato.server.AdConfigRoutes;
import com.prirato.server.AdRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.sdk.SdkHolder;
import com.prirato.strategy.base.util2.CryptoKeys;
import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.internal.adcore.SdkCore;
import com.prirato.server.RewardRoutes;
import com.prirato.strategy.base.factory.AdCacheManager;
import com.tornerel.ads.core.api.ad.BannerAdView;
import com.tornerel.ads.core.api.ad.InterstitialAd;
import com.tornerel.ads.core.api.ad.MixViewAd;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.SplashAd;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedList;
import com.tornerel.ads.core.api.ad.mixfull.MixFullAdActivity;
import com.tornerel.ads.core.api.ad.mixfull.MixFullScreenAd;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The mediation jobs through the public ad classes, over ad units the stand-in config server answers
 * (v3/ska/medc), with the AppLovin MAX adapters on the AppLovin stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationJobsTest {
    /**
     * Used both to initialise the SDK and to define every ad unit, so the units are defined under
     * the app the SDK starts with.
     */
    static final String APP_ID = "app0123456789abc";
    /**
     * Given to the config routes and to the app metadata alike, so both sides use the same key and
     * IV.
     */
    static final String KEY = "k0123456789abcde";
    static final String IV = "i0123456789abcde";
    /**
     * Package prefix of the adapter classes named in line items.
     */
    static final String MAX = "com.tornerel.ads.mediation.";

    /**
     * Resumed host activity from setUp, passed to the loaders and to the show calls.
     */
    Activity activity;
    /**
     * Callbacks in arrival order. JUnit creates a new test instance per test, so each test starts
     * with an empty list.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Starts the server on a fixed local port before anything asks for config.
        StubServer.start("http://127.0.0.1:18765");
        AdConfigRoutes.useKeys(KEY, IV);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info lets the test write metadata into the app's manifest
        // entry, under the names CryptoKeys defines.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        metaData.putString(CryptoKeys.KEY_NAME, KEY);
        metaData.putString(CryptoKeys.IV_NAME, IV);
        metaData.putString("applovin.sdk.key", "test-sdk-key");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkCore core = (SdkCore) TorneRelAds.getDefault();
        core.init(app, APP_ID);
        // The SDK is inited once a process: an earlier test's Application (without this test's keys) may
        // have left it with no global config, which the reward check waits for; ask for it again.
        if (core.global == null) {
            core.requestGlobal();
        }
        // Two seconds of looper and real time let init and the global request finish before a test
        // loads.
        idle(2);
    }

    /** The SDK's init registers its device-id source process-wide; later test classes start without one. */
    @After
    public void tearDown() {
        SdkHolder.getInstance().deviceIdSource = null;
    }

    /** Runs the main looper, letting the stand-in server answer, for up to seconds. */
    void idle(int seconds) throws Exception {
        // Runs 20 steps per second. Each step advances the main looper 50 ms and sleeps 50 ms of
        // real time, so server threads can post results back. For example, idle(3) is 60 steps,
        // about 3 s of each.
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * Listener that logs each callback as name:event, with failures carrying their error code.
     */
    AdListener record(final String name) {
        return new AdListener() {
            public void onAdLoaded() { events.add(name + ":loaded"); }
            public void onAdFailedToLoad(AdError error) { events.add(name + ":failed:" + error.getCode()); }
            public void onAdShown() { events.add(name + ":shown"); }
            public void onAdClicked() { events.add(name + ":clicked"); }
            public void onAdClosed() { events.add(name + ":closed"); }
        };
    }

    @Test
    public void interstitialLoadsOverTheWaterfallAndShows() throws Exception {
        // A single interstitial line item on the MAX interstitial adapter, with eCPM 2.5 and its
        // own adunit_id.
        defineAdUnit(APP_ID, "inter1", 2, lineItem("max_inter", 2, 6, MAX + "interstitial.AppLovinMaxInterstitial", "2.5",
                new JSONObject().put("adunit_id", "max-inter-1")));
        InterstitialAd ad = TorneRelAdLoader.getInterstitial(activity, "inter1");
        ad.setAdListener(record("inter"));
        ad.loadAd();
        idle(3);
        assertEquals("[inter:loaded]", events.toString());
        assertTrue(ad.isReady());

        ad.show(activity);
        idle(1);
        // The interstitial shows as a dialog. Dismissing it must produce closed and leave the ad
        // not ready, so it has to be loaded again before another show.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        idle(1);
        assertEquals("[inter:loaded, inter:shown, inter:closed]", events.toString());
        assertFalse(ad.isReady());
    }

    /**
     * A SAN line item loads on the own ad network (a numeric placement gets its default Mads item): the
     * server's ad comes back and stops at AdData's hidden table, so the line item fails with the
     * network's internal error and the unit with it.
     */
    @Test
    public void sanInterstitialLoadsOnTheOwnNetworkUpToTheHiddenAdData() throws Exception {
        // Server ad for placement 1001, which the SAN line item below names in its params.
        AdRoutes.define("1001", new JSONObject().put("view_id", "v1"));
        defineAdUnit(APP_ID, "san_inter1", INTERSTITIAL, lineItem("san_inter", INTERSTITIAL, 1, "com.tornerel.ads.mediation.interstitial.SANInterstitial", "2.0",
                new JSONObject().put("placement_id", "1001")));
        InterstitialAd ad = TorneRelAdLoader.getInterstitial(activity, "san_inter1");
        final AdError[] failure = {null};
        ad.setAdListener(new AdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailedToLoad(AdError error) { failure[0] = error; }
            public void onAdShown() { }
            public void onAdClicked() { }
            public void onAdClosed() { }
        });
        ad.loadAd();
        idle(5);
        assertTrue(events.isEmpty());
        // The error text is also the assertion message, so a failure shows it in full. It must
        // carry code 2001 and name the line item.
        assertTrue(failure[0].toString(), failure[0].toString().contains("[2001: ") && failure[0].toString().contains("lineItem=san_inter"));
    }

    /**
     * Ad type numbers written into unit and line-item definitions. The literal 2 in the first test
     * is INTERSTITIAL.
     */
    static final int BANNER = 1, INTERSTITIAL = 2, REWARDED = 4, FEED = 5, MIX_FULL = 6, SPLASH = 7, MIX_VIEW = 8;

    /**
     * A banner line item on the MAX banner adapter with eCPM 1.0, adunit id max-<id> and
     * banner_size 1. The splash, mix-view, mix-full and banner tests reuse it.
     */
    static JSONObject maxBanner(String id) throws Exception {
        return lineItem(id, BANNER, 6, MAX + "banner.AppLovinMaxBanner", "1.0", new JSONObject().put("adunit_id", "max-" + id))
                .put("banner_size", 1);
    }

    /**
     * Line item on TestBidderInterstitial. fill "1" or "0" decides whether its load answers, a
     * non-null bid adds header_bidding "1" so it joins the auction, and request_timeout is set to
     * 1.
     */
    static JSONObject bidder(String id, String ecpm, String bid, boolean fill) throws Exception {
        JSONObject params = new JSONObject().put("fill", fill ? "1" : "0");
        if (bid != null) {
            params.put("bid", bid).put("header_bidding", "1");
        }
        return lineItem(id, INTERSTITIAL, 99, MAX + "TestBidderInterstitial", ecpm, params).put("request_timeout", 1);
    }

    /** The first view of a class under root, or null. */
    static <V extends View> V find(View root, Class<V> type) {
        // Depth-first search in child index order, with the root itself tested first.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void rewardedVideoRewardsAndGetsItsRewardToken() throws Exception {
        defineAdUnit(APP_ID, "reward1", REWARDED, lineItem("max_reward", REWARDED, 6, MAX + "rewardedvideo.AppLovinMaxRewardedVideo", "3.0",
                new JSONObject().put("adunit_id", "max-reward-1")));
        // tokens is static across tests, so it is cleared before counting this test's reward
        // token.
        RewardRoutes.tokens.clear();
        RewardedVideoAd ad = TorneRelAdLoader.getRewardedVideo(activity, "reward1");
        // Base callbacks go through record with the reward prefix, while the reward-specific
        // callbacks add their own strings.
        final AdListener base = record("reward");
        ad.setAdListener(new RewardedVideoAdListener() {
            public void onRewarded(RewardedVideoAd.RewardItem item) { events.add("rewarded:" + item.getAmount()); }
            public void onRewardFailed() { events.add("reward failed"); }
            public void onVideoStarted() { events.add("video started"); }
            public void onVideoCompleted() { events.add("video completed"); }
            public void onAdLoaded() { base.onAdLoaded(); }
            public void onAdFailedToLoad(AdError error) { base.onAdFailedToLoad(error); }
            public void onAdShown() { base.onAdShown(); }
            public void onAdClicked() { base.onAdClicked(); }
            public void onAdClosed() { base.onAdClosed(); }
        });
        ad.loadAd();
        idle(3);
        ad.show(activity);
        idle(2);
        ShadowDialog.getLatestDialog().dismiss();
        idle(1);
        // The expected order is shown, video start, completion, a reward of amount 0, then closed.
        assertEquals("[reward:loaded, reward:shown, video started, video completed, rewarded:0, reward:closed]", events.toString());
        assertEquals(1, RewardRoutes.tokens.size());
        // The token's li field is the line item name prefixed with li_, here li_max_reward.
        assertEquals("li_max_reward", RewardRoutes.tokens.values().iterator().next().getString("li"));
    }

    @Test
    public void splashUnitWithoutASplashNetworkFails() throws Exception {
        // The unit's only line item is a banner whose ad_type is overwritten to SPLASH. The unit
        // is expected to fail with the internal error code.
        defineAdUnit(APP_ID, "splash1", SPLASH, maxBanner("splash_banner").put("ad_type", SPLASH));
        SplashAd ad = TorneRelAdLoader.getSplashAd(activity, "splash1");
        ad.setAdListener(record("splash"));
        ad.loadAd();
        idle(3);
        assertEquals("[splash:failed:" + AdError.CODE_INTERNAL_ERROR + "]", events.toString());
    }

    @Test
    public void mixViewShowsItsBannerInAnOverlay() throws Exception {
        defineAdUnit(APP_ID, "mix1", MIX_VIEW, maxBanner("mix_banner"));
        MixViewAd ad = TorneRelAdLoader.getMixViewAd(activity, "mix1");
        ad.setAdListener(record("mix"));
        ad.loadAd();
        idle(3);
        assertEquals("[mix:loaded]", events.toString());
        // After positioning and showUnity, a MaxAdView must be found under the activity's content
        // view.
        ad.setPositionUnity(0, 10);
        ad.showUnity(activity);
        idle(1);
        View content = activity.findViewById(android.R.id.content);
        assertTrue(find(content, com.applovin.mediation.ads.MaxAdView.class) != null);
        ad.hideUnity();
    }

    @Test
    public void mixFullScreenShowsABannerFullScreenUntilClosed() throws Exception {
        defineAdUnit(APP_ID, "full1", MIX_FULL, maxBanner("full_banner"));
        MixFullScreenAd ad = TorneRelAdLoader.getMixFullScreenAd(activity, "full1");
        ad.setAdListener(record("full"));
        ad.loadAd();
        idle(3);
        ad.show(activity);
        idle(1);
        // show starts MixFullAdActivity by intent. Robolectric records the intent instead of
        // launching it, so the test builds the activity from that intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MixFullAdActivity.class.getName(), started.getComponent().getClassName());
        MixFullAdActivity full = Robolectric.buildActivity(MixFullAdActivity.class, started).setup().get();
        View root = full.findViewById(android.R.id.content);
        assertTrue(find(root, com.applovin.mediation.ads.MaxAdView.class) != null);
        TextView close = null;
        // The close control is taken as the last child of the content's first child. The TextView
        // cast throws if another view sits there.
        ViewGroup frame = (ViewGroup) ((ViewGroup) root).getChildAt(0);
        close = (TextView) frame.getChildAt(frame.getChildCount() - 1);
        close.performClick();
        idle(1);
        assertTrue(full.isFinishing());
        assertEquals("[full:loaded, full:closed]", events.toString());
    }

    @Test
    public void bannerGivesItsViewOnceLoaded() throws Exception {
        defineAdUnit(APP_ID, "banner1", BANNER, maxBanner("banner_item"));
        BannerAdView ad = AdCacheManager.getInstance().createBannerAd(activity, "banner1");
        ad.setAdListener(record("banner"));
        // Before loading, getAdView gives null for the placement name.
        assertEquals(null, ad.getAdView("home"));
        ad.loadAd();
        idle(3);
        assertEquals("[banner:loaded]", events.toString());
        View view = ad.getAdView("home");
        assertTrue(find(view, com.applovin.mediation.ads.MaxAdView.class) != null);
    }

    @Test
    public void feedListGivesItsFeedsAndReportsTheirClicks() throws Exception {
        defineAdUnit(APP_ID, "feed1", FEED, lineItem("max_feed", FEED, 6, MAX + "feedlist.AppLovinMaxFeedList", "1.0",
                new JSONObject().put("adunit_id", "max-feed-1")));
        FeedList ad = AdCacheManager.getInstance().createFeedList(activity, "feed1");
        ad.setNativeAdLayout(NativeAdLayout.getFullLayout1());
        ad.setFeedAdListener(new FeedAdListener() {
            public void onAdLoaded() { events.add("feed:loaded"); }
            public void onAdFailedToLoad(AdError error) { events.add("feed:failed"); }
            public void onAdShown(Feed feed) { events.add("feed:shown"); }
            public void onAdClicked(Feed feed) { events.add("feed:clicked:" + feed.getFeedIndex()); }
            public void onAdClosed(Feed feed) { events.add("feed:closed"); }
        });
        ad.loadAd();
        idle(3);
        List<Feed> feeds = ad.getFeedList();
        assertEquals(1, feeds.size());
        View view = feeds.get(0).getView("list");
        // Clicking the first TextView in the feed's view must report a click with feed index 0.
        find(view, TextView.class).performClick();
        idle(1);
        assertEquals("[feed:loaded, feed:clicked:0]", events.toString());
    }

    @Test
    public void headerBiddingWinnerLoadsFirstAndTheLoserIsTold() throws Exception {
        // notices is static and is cleared so only this auction's notices are checked.
        TestBidderInterstitial.notices.clear();
        // Two bidders at 5.0 and 0.5 plus a plain item with eCPM 2.0, all filling. The 5.0 bid
        // wins and loads, so high_bid is the ready line item.
        defineAdUnit(APP_ID, "hb1", INTERSTITIAL, bidder("high_bid", "0.1", "5.0", true), bidder("low_bid", "0.1", "0.5", true),
                bidder("plain", "2.0", null, true));
        InterstitialAd ad = TorneRelAdLoader.getInterstitial(activity, "hb1");
        ad.setAdListener(record("hb"));
        ad.loadAd();
        idle(3);
        assertEquals("[hb:loaded]", events.toString());
        assertEquals("high_bid", ad.getReadyLineItem().getName());
        // The winner's notice has type BID and beat price 2.0, the plain item's eCPM. The loser's
        // notice gives the winning price 5.0.
        assertEquals("[high_bid:win:BID:2.0, low_bid:loss:5.0]", TestBidderInterstitial.notices.toString());
    }

    @Test
    public void timeoutMovesTheWaterfallOnAndCapAndPaceRefuseALoad() throws Exception {
        // silent never fills and has eCPM 9.0, ahead of the MAX item, which is capped at 1
        // impression per 3600 s.
        defineAdUnit(APP_ID, "to1", INTERSTITIAL, bidder("silent", "9.0", null, false),
                lineItem("max_capped", INTERSTITIAL, 6, MAX + "interstitial.AppLovinMaxInterstitial", "1.0",
                        new JSONObject().put("adunit_id", "max-capped")).put("imp_cap", new JSONObject().put("count", 1).put("period", 3600)));
        InterstitialAd ad = TorneRelAdLoader.getInterstitial(activity, "to1");
        ad.setAdListener(record("to"));
        ad.loadAd();
        idle(3);
        assertEquals("[]", events.toString());
        // The silent network holds the waterfall's one slot until its adapter's 30 s load timeout.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        idle(3);
        assertEquals("[to:loaded]", events.toString());
        assertEquals("max_capped", ad.getReadyLineItem().getName());
        ad.show(activity);
        idle(1);
        ShadowDialog.getLatestDialog().dismiss();
        idle(1);

        // Loading again: the silent network times out again, and the shown one is over its cap.
        assertEquals("[" + AdError.CODE_TIMEOUT + ", " + AdError.CODE_OVER_IMP_CAP + "]", lineItemErrorsOfReload(ad, 30).toString());

        // A paced item with a 3600 s interval between impressions, so a reload right after one
        // show is refused.
        defineAdUnit(APP_ID, "pace1", INTERSTITIAL, lineItem("max_paced", INTERSTITIAL, 6, MAX + "interstitial.AppLovinMaxInterstitial", "1.0",
                new JSONObject().put("adunit_id", "max-paced")).put("imp_pace", new JSONObject().put("interval", 3600)));
        InterstitialAd paced = TorneRelAdLoader.getInterstitial(activity, "pace1");
        paced.setAdListener(record("pace"));
        paced.loadAd();
        idle(3);
        paced.show(activity);
        idle(1);
        ShadowDialog.getLatestDialog().dismiss();
        idle(1);
        // A wait of 0 is enough because there is no silent item to time out, only the pace
        // refusal.
        assertEquals("[" + AdError.CODE_IN_IMP_PACE + "]", lineItemErrorsOfReload(paced, 0).toString());
    }

    /** Loads the ad again and gives the codes of its line items' errors once the unit fails. */
    List<Integer> lineItemErrorsOfReload(InterstitialAd ad, int waitSeconds) throws Exception {
        // Collects 0 for a load, or every line item's error code from the unit's failure, in list
        // order.
        final List<Integer> codes = new ArrayList<>();
        ad.setAdListener(new AdListener() {
            public void onAdLoaded() { codes.add(0); }
            public void onAdFailedToLoad(AdError error) {
                for (AdError lineItemError : error.getLineItemErrorList()) {
                    codes.add(lineItemError.getCode());
                }
            }
            public void onAdShown() { }
            public void onAdClicked() { }
            public void onAdClosed() { }
        });
        ad.loadAd();
        // Idles, then advances the given seconds of looper time for adapter timeouts, then idles
        // again so the failure callback can arrive.
        idle(2);
        shadowOf(Looper.getMainLooper()).idleFor(waitSeconds, TimeUnit.SECONDS);
        idle(2);
        return codes;
    }
}
