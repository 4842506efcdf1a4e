/*
 * launchOffline builds and shows a one-button alert with the offline message, then returns it so
 * the caller can dismiss it. A null context or ad info returns null and shows nothing.
 */
package com.prirato.strategy.base.autoaction;

import android.app.AlertDialog;
import android.content.Context;

import com.brivatix.R;
import com.prirato.strategy.base.ad.AdModels.AdInfo;

/** What the landing page's install button opens without a network: a notice to try again once online. */
public class OfflineAdDialog {
    public static AlertDialog launchOffline(Context context, AdInfo adInfo) {
        if (context == null || adInfo == null) {
            return null;
        }
        // A null listener on the OK button still closes the dialog, the AlertDialog default.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.landing_offline)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        return dialog;
    }
}
