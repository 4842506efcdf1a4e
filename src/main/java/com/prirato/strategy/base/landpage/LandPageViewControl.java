/*
 * Holds the landing header's shared state for one activity: the ad, its AdInfo, the click trigger,
 * a main-thread handler and flags that the click listener and tasks read and write through static
 * accessors. The constructor wires six views to one listener, and start launches the auto-download
 * check in the background. scheduleCheck, launchLandPage and showAutoDownloadDialog let those
 * tasks act back on the page.
 */
package com.prirato.strategy.base.landpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.brivatix.R;
import com.prirato.strategy.base.ad.AdModels.AdInfo;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad4.TaskExecutor;
import com.prirato.strategy.base.adaction.ActionTrigger;
import com.prirato.strategy.base.downloader.DownloadEngine;

import java.lang.ref.WeakReference;

import san.bl.AdError;

/**
 * The store-style landing page's header (layout san_landing_page, shown by san.g.LandingPageActivity): its
 * back, install, cancel-download, open and icon views go to LandPageClickListener; on start an
 * AutoDownloadTask decides whether the auto-download dialog is offered. Leaving the page
 * (launchLandPage) finishes the activity.
 */
public class LandPageViewControl {
    /**
     * Weak, so the activity can be collected after it finishes; every get may return null.
     */
    public final WeakReference<Context> contextRef;
    public final AdData adData;
    public final AdInfo adInfo;
    public final ActionTrigger actionTrigger;
    /**
     * Bound to the main looper, so delayed checks posted here run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public View clickableView;
    public Object sessionId;
    public boolean autoDownload;
    public boolean dialogShown;
    public boolean loading;
    public boolean downloadRequired;

    public LandPageViewControl(Activity activity, AdData adData, ActionTrigger actionTrigger) {
        this.contextRef = new WeakReference<Context>(activity);
        this.adData = adData;
        this.adInfo = AdInfo.from(adData);
        this.actionTrigger = actionTrigger;
        LandPageClickListener listener = new LandPageClickListener(this);
        // Every id must exist in the activity's current layout, because a null findViewById result
        // throws here; the content view must be set before construction.
        for (int id : new int[]{R.id.gp_iv_back, R.id.gp_top_margin, R.id.gp_btn_install,
                R.id.gp_btn_cancel_download, R.id.gp_btn_open_app, R.id.gp_iv_app_icon}) {
            activity.findViewById(id).setOnClickListener(listener);
        }
        clickableView = activity.findViewById(R.id.gp_iv_app_icon);
    }

    /** Starts the auto-download check when the ad names its app. */
    public void start() {
        // Without product info no task runs, so the auto-download dialog is never offered.
        if (adData.getProductInfo() == null) {
            return;
        }
        // contextRef.get may already be null here if the activity has been collected.
        AutoDownloadTask task = new AutoDownloadTask(this, adData.getProductInfo(), contextRef.get(),
                new AdError(adData.getDownloadUrl(), 0, 0, "apk", null), adInfo);
        task.setHandler(handler);
        TaskExecutor.getInstance().execute(task);
    }

    public static void setSessionId(LandPageViewControl control, Object sessionId) {
        control.sessionId = sessionId;
    }

    public static AdInfo getAdInfo(LandPageViewControl control) {
        return control.adInfo;
    }

    public static ActionTrigger getActionTrigger(LandPageViewControl control) {
        return control.actionTrigger;
    }

    public static void setAutoDownload(LandPageViewControl control, boolean autoDownload) {
        control.autoDownload = autoDownload;
    }

    public static boolean isAutoDownloadEnabled(LandPageViewControl control) {
        return control.autoDownload;
    }

    public static boolean isDialogShown(LandPageViewControl control) {
        return control.dialogShown;
    }

    public static boolean isLoading(LandPageViewControl control) {
        return control.loading;
    }

    public static boolean hasPendingDownload(LandPageViewControl control) {
        // Any status other than -1 from DownloadEngine for this ad id counts as pending.
        return DownloadEngine.getStatus(control.adInfo.getAdId()) != -1;
    }

    /** Runs RetryCheckTask after the delay: once no download is pending (nor required) the page is left. */
    public static void scheduleCheck(LandPageViewControl control, long delayMillis) {
        // Posted on the main handler; the task holds the control, so the control stays reachable
        // until the task runs.
        control.handler.postDelayed(new RetryCheckTask(control), delayMillis);
    }

    public static void launchLandPage(LandPageViewControl control) {
        Context context = control.contextRef.get();
        // Finishes only while the context is still an activity; once it has been collected this
        // does nothing.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** Offers the download; yes runs the ad's click from the landing page. */
    public static void showAutoDownloadDialog(final LandPageViewControl control, final Context context, int netState, AdError adError, AdInfo adInfo) {
        // Skips when the context is not a live activity, since the dialog needs a window to show
        // in.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // Set before showing, so isDialogShown is already true while the user has not yet
        // answered.
        control.dialogShown = true;
        // OK triggers the ad click with the source landpage; cancel only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(R.string.landing_auto_download)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> control.actionTrigger.trigger(context, "landpage", true, -1))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
