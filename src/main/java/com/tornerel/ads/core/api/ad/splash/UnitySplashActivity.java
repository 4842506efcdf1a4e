/*
 * start passes the ad unit id, scene and logo layout as intent extras, but parks the AdConfig in a
 * static field that onCreate hands to the splash and then clears. onCreate builds a vertical
 * layout in which the splash container takes all the height the optional logo leaves. It then
 * wraps the app's listener so that it still hears every event, and finally shows a ready ad or
 * starts a load.
 */
package com.tornerel.ads.core.api.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.ad.SplashAd;
import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;

/**
 * Shows an ad unit's splash for a game engine: the splash fills the screen above the game's logo
 * layout, and the activity ends when the splash closes or fails.
 */
public class UnitySplashActivity extends Activity {
    private static final String EXTRA_AD_UNIT_ID = "ad_unit_id";
    private static final String EXTRA_SCENE = "scene";
    private static final String EXTRA_LOGO_LAYOUT = "logo_layout";

    /**
     * Only one config waits at a time; a later start replaces it before it is used.
     */
    private static AdConfig pendingConfig;

    public static void start(Context context, String adUnitId, String sceneId, int logoLayout, AdConfig adConfig) {
        pendingConfig = adConfig;
        Intent intent = new Intent(context, UnitySplashActivity.class)
                .putExtra(EXTRA_AD_UNIT_ID, adUnitId)
                .putExtra(EXTRA_SCENE, sceneId)
                .putExtra(EXTRA_LOGO_LAYOUT, logoLayout);
        // Outside an activity context, startActivity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        // A height of 0 with weight 1 lets the container fill whatever height the logo does not
        // take.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // 0 is the default and means no logo, so the container gets the whole screen.
        int logoLayout = getIntent().getIntExtra(EXTRA_LOGO_LAYOUT, 0);
        if (logoLayout != 0) {
            // Inflated against root with attachToRoot false, so its layout params come from the
            // LinearLayout; it is then added below the container.
            View logo = LayoutInflater.from(this).inflate(logoLayout, root, false);
            root.addView(logo);
        }
        setContentView(root);

        SplashAd splashAd = TorneRelAdLoader.getSplashAd(this, getIntent().getStringExtra(EXTRA_AD_UNIT_ID));
        // Without a pending config, the splash keeps whatever mAdConfig it already had.
        if (pendingConfig != null) {
            splashAd.mAdConfig = pendingConfig;
            pendingConfig = null;
        }
        // Kept before setAdListener installs the wrapper, which then forwards each event to it; a
        // null listener is skipped.
        final AdListener appListener = splashAd.getOldAdListener();
        splashAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (appListener != null) {
                    appListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                if (appListener != null) {
                    appListener.onAdFailedToLoad(error);
                }
                // The app's listener runs before the activity ends, both on failure and on close.
                finish();
            }

            @Override
            public void onAdShown() {
                if (appListener != null) {
                    appListener.onAdShown();
                }
            }

            @Override
            public void onAdClicked() {
                if (appListener != null) {
                    appListener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (appListener != null) {
                    appListener.onAdClosed();
                }
                finish();
            }
        });
        // Container and scene are set before display or load, so the ad draws into this activity's
        // container.
        splashAd.setContainer(container);
        splashAd.showWithScene(getIntent().getStringExtra(EXTRA_SCENE));
        // A ready adapter is shown at once; otherwise loadAd starts a request.
        if (splashAd.getReadyAdapter() != null) {
            splashAd.displayAd();
        } else {
            splashAd.loadAd();
        }
    }
}
