/*
 * Holds the state shared by full-screen ad views: the bound ad data, the event and click
 * listeners, the ad type, the computed ad size and the click triggers, while subclasses build the
 * view itself. Callers bind an ad with bindAd, which stores the data and listener and then builds
 * one of two click paths: a WebClickHandler used by openWebAction, or an ActionTrigger used by the
 * other action methods, whose main-thread handler turns message 4 into onAdClick. The size helpers
 * read the default display and store their result in mAdSize for getAdSize. Most action methods
 * log an error trace rather than throw when their trigger was never built.
 */
package com.prirato.strategy.base.fullscreen;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad2.AdDataBinder;
import com.prirato.strategy.base.ad4.AdType2;
import com.prirato.strategy.base.adaction.ActionTrigger;
import com.prirato.strategy.base.adaction.WebClickHandler;
import com.prirato.strategy.base.util2.Logger2;

/**
 * Base class of a full screen ad view.
 */
public abstract class BaseFullScreen {

    /**
     * Set by bindAd, and both triggers are built from it, so it has to be assigned before
     * initTriggers runs.
     */
    public AdData mAdData;
    public AdEventListener mEventListener;
    public AdType2 mAdType;
    public ClickListener mClickListener;
    /**
     * Screen-fitted size in pixels, filled by setAdSizeFit or setAdSizeByWidth; until one of them
     * runs it stays null and getAdSize answers with an empty point.
     */
    public Point mAdSize;
    /**
     * Each initTriggers call creates only one of these two triggers, chosen by its flag; the other
     * keeps its previous value, which is null after a first bind.
     */
    public ActionTrigger mActionTrigger;
    public WebClickHandler mWebActionTrigger;

    public static AdData adDataOf(BaseFullScreen fullScreen) {
        return fullScreen.mAdData;
    }

    public AdData getAdData() {
        return mAdData;
    }

    public abstract View createView(Context context);

    public abstract void initViews();

    public abstract void updateCountdown(String time);

    public abstract void release();

    public abstract void showFallbackText(String msg);

    /**
     * Defaults to false for views without playback; the video view overrides it.
     */
    public boolean isPlaying() {
        return false;
    }

    /**
     * Base proportions used by setAdSizeByWidth, whose height-to-width ratio scales the screen
     * width.
     */
    public abstract Point computeAdSize(int orientation);

    /**
     * Fits the ad into the screen, keeping its aspect ratio.
     */
    public void setAdSizeFit(Context context, int imageWidth, int imageHeight) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // The smaller ratio decides which screen edge the ad fills, and the other edge is scaled
        // by it and capped at the screen. For a 1080x1920 screen and a 720x1067 image, widthRatio
        // is 1.5 and heightRatio about 1.80, so width stays 1080 and height becomes min(1600,
        // 1920) = 1600.
        float widthRatio = width / (float) (imageWidth);
        float heightRatio = height / (float) (imageHeight);
        if (widthRatio < heightRatio) {
            height = Math.min((int) (imageHeight * widthRatio), height);
        } else {
            width = Math.min((int) (imageWidth * heightRatio), width);
        }

        mAdSize = new Point(width, height);
    }

    public void setAdSizeByWidth(Context context, int orientation) {
        final Point size = computeAdSize(orientation);
        // With the web view's 720x1067 base size this ratio is about 1.482, so a 1080-pixel-wide
        // screen gives a 1080x1600 ad; unlike setAdSizeFit, the height is not capped by the screen
        // height.
        final float sizeRatio = (float) (size.y) / size.x;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = (int) (width * sizeRatio);
        mAdSize = new Point(width, height);
    }

    public int getOrientation(Context context) {
        // Any configuration other than landscape, including an undefined one, maps to portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setAdType(AdType2 adType) {
        mAdType = adType;
    }

    public void bindAd(AdData ad, AdEventListener eventListener) {
        mAdData = ad;
        mEventListener = eventListener;
        // The ad itself decides, through AdDataBinder, whether clicks go through the web handler
        // or the action trigger.
        initTriggers(AdDataBinder.shouldInitTriggers(ad));
    }

    public final void initTriggers(boolean isInitWebClick) {
        if (isInitWebClick) {
            mWebActionTrigger = new WebClickHandler(mAdData);
        } else {
            // The handler is bound to the main looper, so the click callback runs on the UI
            // thread.
            mActionTrigger = new ActionTrigger(mAdData, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Messages that arrive after the listener is gone, or that carry any code
                    // other than 4, are dropped.
                    if (getEventListener() == null) {
                        return;
                    }
                    switch (msg.what) {
                        // ad click
                        case 4:
                            Logger2.debug("Mads.BaseFullScreen", "#Handler ad click, placement_id = " + getAdData().getSourceTag());
                            getEventListener().onAdClick();
                            break;
                    }
                }
            });
        }
    }

    public Point getAdSize() {
        if (mAdSize != null) {
            return mAdSize;
        }
        // A missing size is logged and answered with a 0x0 point, so callers never receive null.
        Logger2.errorWithTag("Mads.BaseFullScreen", "Point adSize not initialization");
        return new Point();
    }

    @Nullable
    public AdEventListener getEventListener() {
        return mEventListener;
    }

    public void triggerAdClick(Context context) {
        if (mActionTrigger != null) {
            mActionTrigger.trigger(context.getApplicationContext(), null);
        } else {
            // Without an action trigger, for example after bindAd chose the web path, the click is
            // only logged with a stack trace.
            Exception exception = new Exception("ActionTrigger is NUll!!!");
            Logger2.errorTrace("Mads.BaseFullScreen", exception);
        }
    }

    public void openAdAction(Context context, String actionCode) {
        if (mActionTrigger != null) {
            // actionCode names the specific action to run; the video view passes its callback's
            // action type here.
            mActionTrigger.trigger(context.getApplicationContext(), null, actionCode);
        } else {
            Exception exception = new Exception("ActionTrigger is NUll!!!");
            Logger2.errorTrace("Mads.BaseFullScreen", exception);
        }
    }

    public void openWebAction(Context context, String url) {
        if (mWebActionTrigger != null) {
            mWebActionTrigger.handleClick(context.getApplicationContext(), url);
        } else {
            Exception exception = new Exception("WebActionTrigger is NUll!!!");
            Logger2.errorTrace("Mads.BaseFullScreen", exception);
        }
    }

    public void triggerActionWithResult(Context context, String actionType, int result) {
        // Unlike the other action methods, a missing trigger is ignored here without logging.
        if (mActionTrigger != null) {
            mActionTrigger.trigger(context.getApplicationContext(), actionType, result);
        }
    }

    /**
     * Receives the view's own click or close request; the web close button and the video finish
     * callback both call it.
     */
    public interface ClickListener {

        void onClick();
    }
}
