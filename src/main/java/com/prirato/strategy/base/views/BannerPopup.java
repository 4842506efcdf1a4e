/*
 * Positions a banner ad held in a PopupWindow relative to an anchor view, and hides it. One lazily
 * created instance holds the context, popup, banner ad and placement. The two Runnable tasks read
 * that state through the static accessors: one hides the banner, and the other re-anchors a
 * showing popup at the offset computeOffset returns.
 */
package com.prirato.strategy.base.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.nath.ads.NathBannerAds;
import com.prirato.strategy.base.util2.NetworkInfo2;

public class BannerPopup {
    public static BannerPopup instance;

    public Context context;

    public PopupWindow popup;

    public NathBannerAds bannerAd;

    public Handler handler;

    /**
     * Codes 0 to 6 select a placement in computeOffset; -1 uses marginX and marginY, in dp,
     * instead.
     */
    public int position = -1;

    public int marginX;

    public int marginY;

    public static final class HideBannerTask implements Runnable {
        public final BannerPopup bannerPopup;
        public HideBannerTask(BannerPopup bannerPopup) {
            this.bannerPopup = bannerPopup;
        }

        @Override
        public final void run() {
            // Does nothing until a banner ad exists; 8 is View.GONE, and update() applies the
            // untouchable flag to the showing popup.
            if (BannerPopup.getBannerAd(this.bannerPopup) != null) {
                BannerPopup.getBannerAd(this.bannerPopup).getAdView().setVisibility(8);
                BannerPopup.getPopup(this.bannerPopup).setTouchable(false);
                BannerPopup.getPopup(this.bannerPopup).update();
            }
        }
    }

    /**
     * The second null check, made under the class lock, keeps two racing first calls from creating
     * two instances.
     */
    public static BannerPopup getInstance() {
        if (instance == null) {
            synchronized (BannerPopup.class) {
                if (instance == null) {
                    instance = new BannerPopup();
                }
            }
        }
        return instance;
    }

    /**
     * Offsets are measured from the anchor's bottom-left, as PopupWindow.update with an anchor
     * uses them, so a negative y moves up; in margin mode y = marginY minus view height, which
     * measures marginY from the view's top.
     */
    public final Point computeOffset(View view) {
        int x;
        int y;
        // position -1 means the banner is placed at the configured margins
        if (this.position == -1) {
            x = NetworkInfo2.dpToPx(this.context, this.marginX);
            y = NetworkInfo2.dpToPx(this.context, this.marginY) - view.getHeight();
        } else {
            int adWidth = NetworkInfo2.dpToPx(this.context, this.bannerAd.getAdSize().getWidth());
            int adHeight = NetworkInfo2.dpToPx(this.context, this.bannerAd.getAdSize().getHeight());
            int horizontalPosition = this.position;
            int width = view.getWidth();
            // 2 and 4 align left, 3 and 5 align right, and 0, 1 and 6 centre: a 1080 px view and a
            // 960 px ad give x = (1080 - 960) / 2 = 60.
            switch (horizontalPosition) {
                case 2:
                case 4:
                    x = 0;
                    break;
                case 3:
                case 5:
                    x = width - adWidth;
                    break;
                case 0:
                case 1:
                case 6:
                    x = (width - adWidth) / 2;
                    break;
                default:
                    Log.w("AdsUnity", "Attempted to position ad with invalid ad position. Using default center horizontal position.");
                    x = (width - adWidth) / 2;
                    break;
            }
            int verticalPosition = this.position;
            int viewHeight = view.getHeight();
            // 0, 2 and 3 align the popup's top with the view's top, 6 centres it, and 1, 4 and 5
            // align the two bottoms.
            switch (verticalPosition) {
                case 0:
                case 2:
                case 3:
                    y = -viewHeight;
                    break;
                case 6:
                    // A 1920 px view and a 150 px ad give y = (-1920 - 150) / 2 = -1035, so the ad
                    // spans 885 to 1035 px from the top.
                    y = (-viewHeight - adHeight) / 2;
                    break;
                // Unknown codes log a warning and fall through to the bottom case.
                default:
                    Log.w("AdsUnity", "Attempted to position ad with invalid ad position. Using default bottom vertical position.");
                case 1:
                case 4:
                case 5:
                    y = -adHeight;
                    break;
            }
        }
        return new Point(x, y);
    }

    public static Point getOffset(BannerPopup bannerPopup, View view) {
        return bannerPopup.computeOffset(view);
    }

    public static PopupWindow getPopup(BannerPopup bannerPopup) {
        return bannerPopup.popup;
    }

    public static final class UpdateBannerTask implements Runnable {
        public final BannerPopup bannerPopup;

        public UpdateBannerTask(BannerPopup bannerPopup) {
            this.bannerPopup = bannerPopup;
        }

        @Override
        public final void run() {
            if (BannerPopup.getPopup(this.bannerPopup) != null && BannerPopup.getPopup(this.bannerPopup).isShowing()) {
                // The cast needs the context to be an Activity; the root of its decor view becomes
                // the anchor, and the popup keeps its current width and height.
                View decorView = ((Activity) BannerPopup.getContext(this.bannerPopup)).getWindow().getDecorView();
                View rootView = decorView.getRootView();
                Point offset = BannerPopup.getOffset(this.bannerPopup, rootView);
                BannerPopup.getPopup(this.bannerPopup).update(rootView, offset.x, offset.y, BannerPopup.getPopup(this.bannerPopup).getWidth(), BannerPopup.getPopup(this.bannerPopup).getHeight());
            }
        }
    }

    public static NathBannerAds getBannerAd(BannerPopup bannerPopup) {
        return bannerPopup.bannerAd;
    }

    public static Context getContext(BannerPopup bannerPopup) {
        return bannerPopup.context;
    }
}
