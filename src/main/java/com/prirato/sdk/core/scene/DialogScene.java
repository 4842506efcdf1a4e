/*
 * Renders a scene's H5 creative in a full-size TxWebView and shows it through NoticeStyleActivity.
 * generateEntryView checks the inherited activity info and creative. For creative type 1 it wires
 * a JsHandlerImpl into the web view client, loads the creative URL and starts a 5-second timeout.
 * The renderer's status callback reports to the inherited enterCallback, sends an IntStat event
 * and calls reportLoaded. showDialog stores this scene in a static activity field before starting
 * the activity.
 */
package com.prirato.sdk.core.scene;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prirato.base.event.IntStat;
import com.prirato.sdk.R;
import com.prirato.sdk.core.activity.NoticeStyleActivity;
import com.prirato.sdk.core.webview.TxWebView;
import com.prirato.strategy.base.adinfo.AdCreative;
import com.prirato.strategy.base.adinfo.AdInfo2;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.callback2.RenderCallback;
import com.prirato.strategy.base.callback2.PriraToCore;
import com.prirato.strategy.base.notice.NoticeCallback;
import com.prirato.strategy.base.handler.Logger2;
import com.prirato.strategy.base.scene.JsHandlerImpl;
import com.prirato.strategy.base.webview2.TaurusWebViewClient;

import java.util.HashMap;

public class DialogScene extends DefaultScene {
    /**
     * Created on each generateEntryView call and returned as the entry view, even when loading is
     * abandoned.
     */
    public TxWebView webView2;

    /**
     * Bridges the page and the scene; it is assigned only on the type 1 creative path.
     */
    public JsHandlerImpl dialogRenderer;
    public DialogEnterCallback dialogCallback;

    public DialogScene(Context context, String appEntryId) {
        super(context, appEntryId, null);
    }

    public DialogEnterCallback getDialogCallback() {
        return this.dialogCallback;
    }

    public void setDialogCallback(DialogEnterCallback dialogEnterCallback) {
        this.dialogCallback = dialogEnterCallback;
    }

    /**
     * Precondition: generateEntryView must already have taken the type 1 path, because this writes
     * straight into dialogRenderer.
     */
    public void setDialogRenderCallback(NoticeCallback renderCallback) {
        this.dialogRenderer.noticeCallback = renderCallback;
    }

    @Override
    public void destroy() {
    }

    /**
     * Stores this scene in NoticeStyleActivity's static field and then starts the activity. If
     * this scene has no context, the core singleton's context is used, and exceptions during start
     * are swallowed.
     */
    public void showDialog() {
        try {
            NoticeStyleActivity.dialogScene = this;
            NoticeStyleActivity.start(getContext() == null ? PriraToCore.getInstance().context : getContext());
        } catch (Exception unused) {
        }
    }

    @Override
    public View generateEntryView() {
        Logger2.log(this.logTag, "begin to generate entry view");
        AdInfo2 activityInfo = getActivityInfo();
        // Created before any checks so every branch returns a view; -1, -1 means MATCH_PARENT in
        // both directions.
        this.webView2 = new TxWebView(getContext());
        this.webView2.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // Each early-failure branch reports a status string and calls reportLoaded, so the caller
        // still receives a load result.
        if (activityInfo == null) {
            Logger2.log(this.logTag, "NO dialog info");
            enterCallback.status(false, "NO DIALOG INFO");
            reportLoaded();
        } else {
            final AdCreative adCreative = activityInfo.creative;
            if (adCreative != null) {
                // Only creative type 1 is loaded as a web page; any other type ends in NOT H5
                // FORMAT.
                if (adCreative.type == 1) {
                    ReportHelper.initWebView(getContext(), this.webView2);
                    // Captured before the renderer is built and the page loads, so the success
                    // duration covers the whole load. For example, a start at 1000 ms and success
                    // at 1750 ms report 750.
                    final long currentTimeMillis = System.currentTimeMillis();
                    this.dialogRenderer = new JsHandlerImpl(getContext(), this.webView2);
                    this.dialogRenderer.gameInfo = getGameInfo();
                    this.dialogRenderer.activityConfig = getActivityInfo();
                    this.dialogRenderer.activityId = activityInfo.adId;
                    // Both outcomes notify enterCallback and then call reportLoaded. Success sends
                    // event 1006 with the duration; failure sends 1007 with the code, the message
                    // and the creative URL.
                    this.dialogRenderer.statusCallback = new RenderCallback() {
                        public void status(boolean success, int code, String msg) {
                            if (success) {
                                Logger2.log(DialogScene.this.logTag, "Dialog render success");
                                DialogScene.this.enterCallback.status(true, "");
                                HashMap<String, Object> params = ReportHelper.buildReportParams(DialogScene.this.getAppEntryId(), DialogScene.this.getActivityInfo());
                                params.put("duration", Long.valueOf(System.currentTimeMillis() - currentTimeMillis));
                                IntStat.reportEvent(1006, "ox_sdk_dialog_render_success", "", params);
                            } else {
                                Logger2.log(DialogScene.this.logTag, "Dialog render failed");
                                DialogScene.this.enterCallback.status(false, "Fetch DIALOG ERROR");
                                HashMap<String, Object> params = ReportHelper.buildReportParams(DialogScene.this.getAppEntryId(), DialogScene.this.getActivityInfo());
                                params.put("code", String.valueOf(code));
                                params.put("msg", msg);
                                params.put("url", adCreative.content);
                                IntStat.reportEvent(1007, "ox_sdk_dialog_render_failed", "", params);
                            }
                            DialogScene.this.reportLoaded();
                        }
                    };
                    this.webView2.setWebViewClient(new TaurusWebViewClient(getContext(), this.dialogRenderer));
                    this.webView2.loadUrl(adCreative.content);
                    // 5000 ms after loading starts, if the renderer's firstResponse flag is set
                    // and a status callback exists, the callback fires as a failure with code 3002
                    // and the localized timeout text.
                    getHandler().postDelayed(new Runnable() {
                        public void run() {
                            DialogScene dialogScene = DialogScene.this;
                            JsHandlerImpl jsHandlerImpl = dialogScene.dialogRenderer;
                            if (jsHandlerImpl.firstResponse && jsHandlerImpl.statusCallback != null) {
                                jsHandlerImpl.statusCallback.status(false, 3002, dialogScene.context.getResources().getString(R.string.rox_load_timeout));
                            }
                        }
                    }, 5000);
                } else {
                    Logger2.log(this.logTag, "Dialog style is not h5");
                    this.enterCallback.status(false, "NOT H5 FORMAT");
                    reportLoaded();
                }
            } else {
                Logger2.log(this.logTag, "NO dialog entrance info");
                this.enterCallback.status(false, "NO ENTER INFO");
                reportLoaded();
            }
        }
        // Returned in every branch; on failure paths it is a web view that never had a URL loaded.
        return this.webView2;
    }
}
