/*
 * Static helpers for landing pages: one decides whether an ad counts as installable, another
 * builds the landing-page activity intent for an ad, and startActivityTracked performs the actual
 * start. The ad itself is not put in the intent; it is stored in AppGlobals under
 * "ad_landing_page" before the start.
 */
package com.prirato.strategy.base.handlers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.landing.GpLandingChecker;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import san.g.LandingPageActivity;

public class LandingLauncher {

    public static boolean isInstallable(AdData adData) {
        if (adData == null) {
            return false;
        } else {
            // && binds before ||, so action type 7 alone is enough, while type 1 also needs a
            // non-empty download URL.
            return (adData.getActionTypeValue() == 7 || adData.getActionTypeValue() == 1 && !TextUtils.isEmpty(adData.getDownloadUrl()));
        }
    }

    public static boolean openLandingPage(AdData adData, int x, int y) {
        if (adData != null && adData.getCreativeMeta() != null) {
            try {
                Intent intent = new Intent(AppGlobals.getContext(), LandingPageActivity.class);
                intent.setFlags(268435456);
                intent.putExtra("animation_type", adData.getAnimationType());
                // -1 means no position was given, and the reveal point then defaults to the screen
                // centre; for example, a screen 1080 pixels wide gives x 540.
                if (x == -1) {
                    x = AppGlobals.getContext().getResources().getDisplayMetrics().widthPixels / 2;
                }
                if (y == -1) {
                    y = AppGlobals.getContext().getResources().getDisplayMetrics().heightPixels / 2;
                }

                if (GpLandingChecker.isGpLanding(adData)) {
                    intent.putExtra("isGpLanding", true);
                }

                intent.putExtra("revealX", x);
                intent.putExtra("revealY", y);
                AppGlobals.put("ad_landing_page", adData);
                startActivityTracked(AppGlobals.getContext(), intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    // Starts the activity through SafeDK's click detection.
    public static void startActivityTracked(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.airbnb.lottie");
        context.startActivity(intent);
    }
}
