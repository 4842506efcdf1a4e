/*
 * Receives a MixFullAdHolder through a static hand-off: showAd parks it in pendingHolder and
 * starts the activity, and onCreate takes it and clears the field. A splash gets the black root as
 * its container and ends through splashCloseListener. Any other type has holder.view centred in
 * the root, with a Close label at the top end. close() tells holder.listener once, however often
 * it runs, and then finishes.
 */
package com.tornerel.ads.core.api.ad.mixfull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirato.strategy.base.adapter2.AbstractSplashAd;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ViewUtil;

/**
 * Shows a banner, native, feed or splash ad full screen. A banner, native or feed ad gets a close
 * button (and the back key when enableBack); a splash closes itself.
 */
public class MixFullAdActivity extends Activity {
    private static final String TAG = "MixFullAdActivity";

    public interface MixFullAdCloseListener {
        void onClose();
    }

    /**
     * What the activity shows; handed over in memory, since a view cannot travel in an intent.
     */
    public static class MixFullAdHolder {
        public AdType adType;
        public View view;
        public ILineItem lineItem;
        public boolean enableBack;
        public MixFullAdCloseListener listener;
        public AbstractSplashAd splashAdapter;
        public MixFullAdCloseListener splashCloseListener;
    }

    /**
     * Only one holder waits at a time: a later showAd replaces it, and whichever onCreate runs
     * first takes it.
     */
    private static MixFullAdHolder pendingHolder;

    private MixFullAdHolder holder;
    private boolean closed;

    public static void showAd(Context context, MixFullAdHolder holder) {
        pendingHolder = holder;
        Intent intent = new Intent(context, MixFullAdActivity.class);
        // Starting from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        holder = pendingHolder;
        // Cleared at once, so a recreated instance or a later launch finds null and finishes
        // instead of showing this holder again.
        pendingHolder = null;
        if (holder == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);
        if (holder.adType == AdType.Splash && holder.splashAdapter != null) {
            // Set here so that whoever holds the holder can end the activity when the splash is
            // over; it calls finish directly and not close(), so holder.listener is not told on
            // this path.
            holder.splashCloseListener = new MixFullAdCloseListener() {
                @Override
                public void onClose() {
                    finish();
                }
            };
            holder.splashAdapter.setContainer(root);
            View adView = holder.splashAdapter.innerGetAdView();
            // The adapter may draw straight into the container it was given, in which case its
            // view is the root itself and must not be added to itself.
            if (adView != null && adView != root) {
                ViewUtil.removeFromParent(adView);
                root.addView(adView);
            }
            return;
        }
        if (holder.view != null) {
            ViewUtil.removeFromParent(holder.view);
            root.addView(holder.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        TextView close = new TextView(this);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    public void onBackPressed() {
        // Without enableBack the key is swallowed, since super.onBackPressed is never called; only
        // Close ends the activity.
        if (holder != null && holder.enableBack) {
            close();
        }
    }

    private void close() {
        // The flag keeps the listener to one call even if Close and back are both used; finish
        // still runs every time.
        if (!closed) {
            closed = true;
            LogUtil.d(TAG, "close");
            if (holder.listener != null) {
                holder.listener.onClose();
            }
        }
        finish();
    }
}
