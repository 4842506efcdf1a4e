/*
 * Turns an ad's click target into an ACTION_VIEW intent started from any context. openAppMarket
 * tries the Play Store package first and falls back to openBrowser with no chooser, so a market
 * URL still opens on a device without the store. Both return false rather than throw when nothing
 * can handle the URL.
 */
package com.prirato.strategy.base.device2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prirato.strategy.base.util2.Logger2;

/**
 * Opens an ad's target outside the app: a web page in the browser, or an app's page in the app
 * market (Google Play when it is installed, else the same URL in the browser).
 */
public class LaunchUtils {

    public static final String MARKET_PACKAGE = "com.android.vending";

    /**
     * Opens url with ACTION_VIEW. With noChooser the system's default handler opens it, without a
     * chooser. Returns whether an activity took the intent.
     */
    public static boolean openBrowser(Context context, String url, boolean noChooser) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // BROWSABLE limits the match to activities that accept links coming from the web.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // NEW_TASK lets a non-activity context, such as the application, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The chooser gets NEW_TASK as well, because it is the intent that is actually
            // started.
            context.startActivity(noChooser ? intent : Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            Logger2.warn("Mads.Launch", "no activity for " + url);
            return false;
        }
    }

    /**
     * Opens the market page url of packageName (adId is logged with it). Google Play is asked
     * first; without it the URL goes to the browser.
     */
    public static boolean openAppMarket(Context context, String url, String packageName, String adId) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Logger2.debug("Mads.Launch", "openAppMarket " + packageName + " ad " + adId);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(MARKET_PACKAGE);
        // Checked first, so a missing or disabled store goes straight to the browser.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // falls back to the browser
            }
        }
        // Reached both when the store is absent and when starting it failed.
        return openBrowser(context, url, true);
    }
}
