/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the members the mediation adapters
 * call. Ads load from a local placeholder and answer the listeners as the SDK does.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;

/**
 * One placeholder ad of an ad unit: the stand-in's only demand. Loading an empty ad unit id fails as
 * the SDK's "invalid ad unit" (-22); everything else fills.
 */
public class PlaceholderAd implements MaxAd {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final MaxAdFormat format;
    private final String adUnitId;
    private final String placement;

    PlaceholderAd(MaxAdFormat format, String adUnitId, String placement) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    public static MaxError loadError(String adUnitId) {
        return TextUtils.isEmpty(adUnitId) ? new Error(-22, "Invalid ad unit id") : null;
    }

    /**
     * The ad's view: a grey box naming it.
     */
    public static View createView(Context context, MaxAdFormat format, String adUnitId) {
        TextView view = new TextView(context);
        view.setText("Ad (" + format.getLabel() + " " + adUnitId + ")");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Shows the ad full screen in a dialog with a close button; onClosed runs once when it goes.
     */
    static Dialog showFullScreen(Activity activity, PlaceholderAd ad, final Runnable onClosed) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.addView(createView(activity, ad.format, ad.adUnitId));
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onClosed.run();
            }
        });
        dialog.show();
        return dialog;
    }

    public static PlaceholderAd create(MaxAdFormat format, String adUnitId) {
        return new PlaceholderAd(format, adUnitId, null);
    }

    PlaceholderAd withPlacement(String placement) {
        return new PlaceholderAd(format, adUnitId, placement);
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        // A fixed name here; the SDK's ad names the mediated network that served it.
        return "AppLovin";
    }

    @Override
    public String getNetworkPlacement() {
        // Returns the ad unit id; the SDK gives the serving network's placement id.
        return adUnitId;
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    @Override
    public String getCreativeId() {
        // A fixed id here; the SDK reports the served creative's id.
        return "placeholder";
    }

    @Override
    public double getRevenue() {
        // Always 0 here; the SDK gives the impression's estimated revenue in USD.
        return 0;
    }

    static class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String getAdLoadFailureInfo() {
            return message;
        }
    }
}
