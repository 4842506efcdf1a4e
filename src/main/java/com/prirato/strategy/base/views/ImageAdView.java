/*
 * Builds an image ad: a sized frame holding the downloaded image and a small label, then reports
 * the load, the impression and the clicks. createView sizes the frame, starts the download on a
 * new thread, registers the frame for impression checks and binds the base touch listener.
 * ImageLoader fetches the bitmap and posts BitmapSetter so the image is set on the view's thread.
 */
package com.prirato.strategy.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nath.ads.R;
import com.prirato.strategy.base.callback2.ImpressionListener;
import com.prirato.sdk.core.impression.InteractionChecker;
import com.prirato.strategy.base.admodel.AdRequestParams;
import com.prirato.strategy.base.tracking4.ClickHandler;
import com.prirato.strategy.base.click.ClickInfo;
import com.prirato.strategy.base.util2.BitmapLoader;
import com.prirato.strategy.base.util2.Logger2;
import com.prirato.strategy.base.util2.NetworkInfo2;

public final class ImageAdView extends BaseAdView {
    /**
     * Created by the first createView and reused by later calls on the same instance.
     */
    public InteractionChecker impressionChecker;
    public FrameLayout container;
    public ImageAdView(Context context, AdRequestParams adRequestParams) {
        super(context, adRequestParams);
    }

    @Override
    public final View createView(String str) {
        this.container = new FrameLayout(this.context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        // Frame size comes from imageSize in dp, or else from the first content item; with
        // neither, it stays -2 (WRAP_CONTENT). The content branch needs at least one item.
        if (this.adInfo.imageSize != null) {
            layoutParams.width = NetworkInfo2.dpToPx(this.context, this.adInfo.imageSize.width);
            layoutParams.height = NetworkInfo2.dpToPx(this.context, this.adInfo.imageSize.height);
        } else if (this.adInfo.content != null) {
            layoutParams.width = NetworkInfo2.dpToPx(this.context, this.adInfo.content.items.get(0).width);
            layoutParams.height = NetworkInfo2.dpToPx(this.context, this.adInfo.content.items.get(0).height);
        }
        this.container.setLayoutParams(layoutParams);
        ImageView imageView = new ImageView(this.context);
        // createView returns before the image exists.
        new Thread(new ImageLoader(this, str, imageView)).start();
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-1, -1);
        // The image fills the frame (-1 is MATCH_PARENT), and 17 is Gravity.CENTER.
        layoutParams2.gravity = 17;
        this.container.addView(imageView, layoutParams2);
        TextView textView = new TextView(this.context);
        textView.setText(R.string.nath_ads_ads_name);
        textView.setTextSize(8.0f);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(-2, -2);
        // 8388691 is Gravity.START | Gravity.BOTTOM, which puts the label in the bottom-start
        // corner.
        layoutParams3.gravity = 8388691;
        this.container.addView(textView, layoutParams3);
        // Fires once the layout is built, not when the bitmap arrives.
        if (this.adListener != null) {
            this.adListener.onAdLoaded();
        }
        if (this.impressionChecker == null) {
            this.impressionChecker = new InteractionChecker(this.context);
        }
        this.impressionChecker.register(this.container, new ImageImpressionListener(this));
        bindTouchListener(this.container);
        return this.container;
    }

    @Override
    public final void onClick(ClickInfo clickInfo) {
        Logger2.debug("test", "co info " + clickInfo.toString());
        if (this.adListener != null) {
            this.adListener.onAdClicked();
        }
        reportClick(this.adInfo.clickUrls, clickInfo);
        ClickHandler.handleClick(this.context, this.adInfo);
    }

    // downloads the bitmap off the main thread and sets it on the view's thread
    public static final class ImageLoader implements Runnable {
        public final String url;
        public final ImageView imageView;
        /**
         * The ImageAdView argument is not stored; only the URL and the target view are kept.
         */
        public ImageLoader(ImageAdView imageAdView, String str, ImageView imageView) {
            this.url = str;
            this.imageView = imageView;
        }

        @Override
        public final void run() {
            // BitmapLoader.load blocks this worker thread; posting hands the result to the view's
            // message queue.
            this.imageView.post(new BitmapSetter(this, BitmapLoader.load(this.url)));
        }

        public static final class BitmapSetter implements Runnable {
            public final ImageLoader loader;

            public final Bitmap bitmap;
            public BitmapSetter(ImageLoader imageLoader, Bitmap bitmap) {
                this.loader = imageLoader;
                this.bitmap = bitmap;
            }

            @Override
            public final void run() {
                this.loader.imageView.setImageBitmap(this.bitmap);
            }
        }
    }

    public static final class ImageImpressionListener implements ImpressionListener {
        public final ImageAdView adView;
        public ImageImpressionListener(ImageAdView imageAdView) {
            this.adView = imageAdView;
        }

        @Override
        public final void onImpression(boolean visible) {
            // Both the listener call and reportShow require a listener, so without one no show
            // report is sent.
            if (visible && this.adView.adListener != null) {
                this.adView.adListener.onAdShown();
                this.adView.reportShow(this.adView.adInfo.showUrls);
            }
        }

        @Override
        public final void onHide() {
        }
    }
}
