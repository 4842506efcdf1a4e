/*
 * Builds the image variant of the full-screen ad. createView inflates the shared layout, wires the
 * close button to the click listener, sizes the image view with setAdSizeFit from the creative's
 * aspect, and starts the image download. The countdown and fallback methods update the countdown
 * text. release drops the image and the view references. computeAdSize gives the creative's aspect
 * size, or null when there is none.
 */
package com.prirato.strategy.base.fullscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatix.R;
import com.prirato.strategy.base.ad2.AdSettings;
import com.prirato.strategy.base.ad4.AdType2;
import com.prirato.strategy.base.util2.BitmapLoader;
import com.prirato.strategy.base.util2.Logger2;

/**
 * Full-screen image ad: the creative's image, fitted to the screen, in the full-screen layout with
 * its countdown and close button. A tap on the image is the ad's click.
 */
public class ImageFullScreen extends BaseFullScreen {

    public ImageView mImageView;
    public ImageView mCloseButton;
    public TextView mCountdownText;

    @Override
    public View createView(Context context) {
        Logger2.debug("FullScreen.Image", "#initView");
        // Without ad data or a creative, no view is built and null is returned, so callers must
        // check for it.
        if (getAdData() == null || getAdData().getCreative() == null) {
            return null;
        }
        final View rootView = View.inflate(context, R.layout.san_full_screen_layout, null);
        FrameLayout foreground = rootView.findViewById(R.id.fl_foreground);
        mCloseButton = rootView.findViewById(R.id.iv_close);
        mCountdownText = rootView.findViewById(R.id.tv_count);
        // The close button calls onClick on mClickListener rather than closing anything itself,
        // and does nothing while no listener is set.
        mCloseButton.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onClick();
            }
        });

        AdSettings settings = getAdData().getCreative();
        // This runs before the image view is made, because its layout size is read from getAdSize.
        setAdSizeFit(context, (int) settings.getAspectWidth(), (int) settings.getAspectHeight());
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getAdSize().x, getAdSize().y);
        params.gravity = android.view.Gravity.CENTER;
        foreground.addView(mImageView, params);
        // A tap on the image records a click with the tapped view's context.
        mImageView.setOnClickListener(v -> triggerAdClick(v.getContext()));
        // This must come after mImageView is assigned, because loadImage captures that field.
        loadImage(settings.getImageUrl());
        return rootView;
    }

    final void loadImage(final String url) {
        // The view is captured in a local, so a later release that nulls the field does not affect
        // the pending post.
        final ImageView imageView = mImageView;
        // The download runs on a new thread. The result is then posted through the view back to
        // its UI thread before it is touched.
        new Thread(() -> {
            final Bitmap bitmap = BitmapLoader.load(url);
            imageView.post(() -> {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    Logger2.warn("FullScreen.Image", "image not loaded: " + url);
                }
            });
        }).start();
    }

    @Override
    public void initViews() {
        // Starts with the countdown hidden and the close button shown, until updateCountdown makes
        // the countdown visible.
        mCountdownText.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateCountdown(String countdown) {
        Context context = mCountdownText.getContext();
        mCountdownText.setVisibility(View.VISIBLE);
        // Rewarded ads use the rewarded countdown text, and every other type uses the skip text,
        // both filled with the given countdown.
        mCountdownText.setText(mAdType == AdType2.REWARDED_AD
                ? context.getString(R.string.countdown_rewarded, countdown)
                : context.getString(R.string.countdown_skip, countdown));
    }

    @Override
    public void showFallbackText(String fallbackText) {
        // The null check lets this run even if no view was created.
        if (mCountdownText != null) {
            mCountdownText.setVisibility(View.VISIBLE);
            mCountdownText.setText(fallbackText);
        }
    }

    @Override
    public void release() {
        if (mImageView != null) {
            // The drawable is cleared before the reference is dropped, so the view no longer holds
            // the bitmap.
            mImageView.setImageDrawable(null);
            mImageView = null;
        }
        mCloseButton = null;
    }

    @Override
    public Point computeAdSize(int orientation) {
        AdSettings settings = getAdData() == null ? null : getAdData().getCreative();
        // A missing creative or an aspect width of zero or less gives null instead of a size.
        if (settings == null || settings.getAspectWidth() <= 0) {
            return null;
        }
        // The aspect values are cast to int for the Point.
        return new Point((int) settings.getAspectWidth(), (int) settings.getAspectHeight());
    }
}
