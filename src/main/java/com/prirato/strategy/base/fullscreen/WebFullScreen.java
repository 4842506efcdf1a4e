/*
 * Shows an HTML ad in a web view: loadAd resolves the creative's JS tag, creates a
 * WebViewPresenter and hands the markup to it through a TaskExecutor task, reporting success or
 * failure through WebLoadListener. createView then inflates the layout, fits the ad to the screen
 * and attaches the presenter's view, so loadAd must have run first. Rewarded configurations fill
 * the screen, while others use the fitted size. The loaded flag, reset on each load and set when
 * the page finishes, decides whether a later navigation counts as an ad click opened through the
 * web trigger.
 */
package com.prirato.strategy.base.fullscreen;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad2.AdSettings;
import com.prirato.strategy.base.ad4.AdError2;
import com.prirato.strategy.base.ad4.AdType2;
import com.prirato.strategy.base.ad4.Task2;
import com.prirato.strategy.base.ad4.TaskExecutor;
import com.prirato.strategy.base.config2.AdConfig2;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.url.UrlMacros;
import com.prirato.strategy.base.webview.WebViewFactory;
import com.prirato.strategy.base.webview.WebViewPresenter;
import com.brivatix.R;

public class WebFullScreen extends BaseFullScreen {

    /**
     * Created by loadAd, then read by attachWebView and loadHtmlData; null again after release.
     */
    public WebViewPresenter mWebHolder;

    /**
     * The close button may be null and every use checks for it, while the countdown text is used
     * unchecked and so needs createView to have run.
     */
    public ImageView mCloseButton;
    public TextView mCountdownText;
    /**
     * False from the start of each loadAd until the page finishes; while false, URL overrides are
     * not treated as clicks.
     */
    public boolean loaded = false;

    @Override
    public Point computeAdSize(int orientation) {
        // Fixed base proportions for setAdSizeByWidth, the same for every orientation.
        return new Point(720, 1067);
    }

    @Override
    public void initViews() {
        // Must follow createView, which looks up the countdown text; the close button is shown
        // instead and wired to the click listener.
        mCountdownText.setVisibility(View.GONE);
        if (mCloseButton != null) {
            mCloseButton.setVisibility(View.VISIBLE);
            mCloseButton.setOnClickListener(this::onCloseClick);
        }
    }

    public int getLayoutId() {
        return R.layout.san_full_screen_layout;
    }

    private void onCloseClick(View view) {
        if (this.mClickListener != null) {
            mClickListener.onClick();
        }
    }

    /**
     * Load web ad data to web view.
     */
    public void loadAd(Context context, @NonNull WebLoadListener listener) {
        Logger2.debug("FullScreen.WebView", "#loadWebFullScreenAd");
        final String jsTag = getAdData().getCreative().getJsTag();
        // An empty tag fails at once with code 1004, before any web view exists.
        if (TextUtils.isEmpty(jsTag)) {
            listener.onError(new AdError2(1004, "No JsTag Data"));
            return;
        }

        loaded = false;
        try {
            // The factory flag is true when MRAID is needed or when the tag is not a network URL,
            // such as inline HTML.
            mWebHolder = WebViewFactory.create(context, needsMraid(getAdData()) || !URLUtil.isNetworkUrl(jsTag));
        } catch (Throwable e) {
            // The failure is reported and nothing is loaded.
            listener.onError(new AdError2(1004, "Create WebView failed : " + e));
            return;
        }

        TaskExecutor.getInstance().execute(new Task2.HandlerTask() {
            public String url;

            @Override
            public void doWork() {
                // Network URLs are used as they are; any other tag is treated as markup and has
                // its macros stripped first.
                url = URLUtil.isNetworkUrl(jsTag) ? jsTag :
                        UrlMacros.stripHtmlMacros(jsTag);
            }

            @Override
            public void onDelayedRun() {
                // url is written by doWork and read here, so this relies on the executor running
                // doWork before onDelayedRun.
                loadHtmlFor(WebFullScreen.this, url, listener);
            }
        });
    }

    public final boolean isRewardedConfig(AdSettings settings) {
        // Type 1 selects the full-screen layout; any other type uses the fitted size.
        return settings.getType() == 1;
    }

    public final boolean needsMraid(AdData adData) {
        // MRAID is needed if the creative requires it or if AdConfig2.isMraidBrowser is true.
        return adData.getCreative().isMraidRequired() || AdConfig2.isMraidBrowser();
    }

    @Override
    public View createView(Context context) {
        Logger2.debug("FullScreen.WebView", "#initView");
        // Returns null without inflating anything when there is no ad or no creative.
        if (getAdData() == null || getAdData().getCreative() == null) {
            return null;
        }
        final View rootView = View.inflate(context, getLayoutId(), null);
        final FrameLayout foregroundLayout = rootView.findViewById(R.id.fl_foreground);

        mCloseButton = rootView.findViewById(R.id.iv_close);
        mCountdownText = rootView.findViewById(R.id.tv_count);

        final AdSettings settings = getAdData().getCreative();
        // The aspect values are truncated to int before fitting; setAdSizeFit derives the stored
        // size from them.
        setAdSizeFit(context, (int) settings.getAspectWidth(), (int) settings.getAspectHeight());
        RelativeLayout.LayoutParams flLayoutParams;
        // Rewarded ads let the foreground fill the parent; other ads take the full width, wrap
        // their height around the web view sized by attachWebView, and are centered.
        if (isRewardedConfig(settings)) {
            flLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            Logger2.debug("FullScreen.WebView", "layoutParams : x = " + getAdSize().x + "  y = " + getAdSize().y);
            flLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        flLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        foregroundLayout.setLayoutParams(flLayoutParams);
        attachWebView(foregroundLayout, getAdData());
        return rootView;
    }


    public final void attachWebView(ViewGroup wrapper, AdData adData) {
        final AdSettings settings = adData.getCreative();
        int viewWidth;
        int viewHeight;
        if (isRewardedConfig(settings)) {
            viewWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
            viewHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            // A nonzero fit type uses the fitted width and zero stretches to the parent; the
            // height is always the fitted one, for example 1600 for a 720x1067 creative on a
            // 1080x1920 screen.
            viewWidth = (settings.getFitType() != 0
                    ? getAdSize().x : RelativeLayout.LayoutParams.MATCH_PARENT);
            viewHeight = getAdSize().y;
        }
        FrameLayout.LayoutParams webLayoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        // A view can have only one parent, so the web view is detached from any earlier one; this
        // clears every child of that old parent, not just the web view.
        if (mWebHolder.getView().getParent() != null) {
            ((ViewGroup) mWebHolder.getView().getParent()).removeAllViews();
        }
        // Index 0 places the web view beneath the wrapper's other children, so views added later
        // draw on top of it.
        wrapper.addView(mWebHolder.getView(), 0, webLayoutParams);
    }


    @Override
    public void updateCountdown(String countdown) {
        Context context = mCountdownText.getContext();
        // Rewarded ads get the rewarded countdown wording and all other types the skip wording,
        // each formatted with the given value.
        String text = mAdType == AdType2.REWARDED_AD
                ? context.getString(R.string.countdown_rewarded, countdown)
                : context.getString(R.string.countdown_skip, countdown);
        mCountdownText.setText(text);
    }

    @Override
    public void showFallbackText(String fallbackText) {
        // The fallback text takes the close button's place, so the button is hidden before the
        // text is shown.
        if (mCloseButton != null) {
            mCloseButton.setVisibility(View.GONE);
        }
        mCountdownText.setVisibility(View.VISIBLE);
        mCountdownText.setText(fallbackText);
    }

    @Override
    public void release() {
        // Both references are nulled, so a repeated release does nothing.
        if (mWebHolder != null) {
            mWebHolder.destroy();
            mWebHolder = null;
        }
        if (mCloseButton != null) {
            mCloseButton.setBackground(null);
            mCloseButton = null;
        }
    }

    /**
     * These static bridges let the anonymous callbacks reach this instance's members.
     */
    public static void loadHtmlFor(final WebFullScreen fullScreen,
                                   final String data, final WebLoadListener listener) {
        fullScreen.loadHtmlData(data, listener);
    }

    public static boolean isLoaded(WebFullScreen fullScreen) {
        return fullScreen.loaded;
    }

    public static boolean setLoaded(WebFullScreen fullScreen, boolean loaded) {
        return fullScreen.loaded = loaded;
    }

    public final void loadHtmlData(final String data, @NonNull final WebLoadListener listener) {
        Logger2.verbose("FullScreen.WebView", "Support Cache: " + getAdData().isCacheable() + ", Need Mraid js: " + needsMraid(getAdData()) + ", load html data: " + data);
        mWebHolder.load(data, new WebViewPresenter.Listener2() {

            @Override
            public void onError(int errorCode, String description, String failingUrl) {
                Logger2.debug("FullScreen.WebView", "WebViewClient onReceivedError  placement_id = " + getAdData().getSourceTag() +
                        " errorCode : " + errorCode + " failingUrl :  " + failingUrl);
                // Every load error is reported with code 1004 together with the description and
                // the failing URL.
                listener.onError(new AdError2(1004, "onReceivedError : " + description + " failingUrl :  " + failingUrl));
            }

            @Override
            public void onPageFinished(WebView webView, String failingUrl) {
                // The flag is set before the listener is notified, so the listener already sees
                // the ad as loaded.
                setLoaded(WebFullScreen.this, true);
                listener.onLoaded();
                Logger2.debug("FullScreen.WebView", "Interstitial ad loaded.");
            }

            @Override
            public boolean onRenderProcessGone() {
                return false;
            }

            @Override
            public void onClosed(int reason) {

            }

            @Override
            public boolean shouldOverrideUrl(View view, String url) {
                // Before the page has loaded, navigations are not consumed. Afterwards each one is
                // handled as a user click: it is opened through the web trigger, reported as
                // onAdClick and consumed by returning true.
                if (isLoaded(WebFullScreen.this)) {
                    Logger2.debug("FullScreen.WebView", "WebViewClient shouldOverrideUrlLoading: " + url + ", placement_id = " + getAdData().getSourceTag());
                    // This needs the web trigger, which exists only when bindAd chose the web
                    // path; otherwise an error trace is logged, but the click is still reported.
                    openWebAction(view.getContext(), url);
                    if (getEventListener() != null) {
                        getEventListener().onAdClick();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Receives loadAd's outcome: onLoaded when the page finishes, or onError with code 1004 for a
     * missing tag, a failed web view or a load error.
     */
    public interface WebLoadListener {

        void onLoaded();

        void onError(AdError2 adError);
    }
}
