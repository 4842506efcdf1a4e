/*
 * Exposes a scene's creative as plain text and URLs so the host app can draw its own entry.
 * generateEntryView copies five creative fields into a NativeInfo. It rejects the scene when the
 * activity info or creative is missing, or when all five fields are empty, and calls reportLoaded
 * on every path without returning a view. The host then passes its views to registerViewList,
 * which makes each one open the scene on click and reports one impression when the container
 * becomes visible.
 */
package com.prirato.sdk.core.scene;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.applog.tracker.Tracker;
import com.prirato.base.event.IntStat;
import com.prirato.sdk.core.activity.EntranceActivity;
import com.prirato.sdk.core.impression.InteractionChecker;
import com.prirato.strategy.base.adinfo.AdCreative;
import com.prirato.strategy.base.adinfo.AdInfo2;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.callback2.ImpressionListener;
import com.prirato.strategy.base.handler.Logger2;
import com.prirato.strategy.base.handler.StatHelper;

import java.util.ArrayList;

public class NativeScene extends DefaultScene {


    /**
     * Set only when generateEntryView succeeds; it stays null otherwise.
     */
    public NativeInfo nativeInfo;

    public NativeScene(Context context, String appEntryId) {
        super(context, appEntryId, null);
    }


    @Override
    public View generateEntryView() {
        Logger2.log(this.logTag, "Get Native Scene info");
        AdInfo2 activityInfo = getActivityInfo();
        if (activityInfo == null) {
            // Failure codes: 2001 for no activity info, 2007 for no creative, 2008 when every
            // field is empty.
            enterCallback.status(false, String.valueOf(2001));
        } else {
            AdCreative adCreative = activityInfo.creative;
            if (adCreative == null) {
                enterCallback.status(false, String.valueOf(2007));
            } else {
                NativeInfo nativeInfo = new NativeInfo();
                nativeInfo.setTitle(adCreative.title);
                // The icon URL comes from the creative's content field and the media URL from
                // contentEx.
                nativeInfo.setIconUrl(adCreative.content);
                nativeInfo.setDesc(adCreative.desc);
                nativeInfo.setCTA(adCreative.callToAction);
                nativeInfo.setMediaUrl(adCreative.contentEx);
                // Fails only when all five fields are null or empty. For example, a creative with
                // just a title is accepted.
                if (TextUtils.isEmpty(nativeInfo.getTitle()) && TextUtils.isEmpty(nativeInfo.getDesc()) && TextUtils.isEmpty(nativeInfo.getIconUrl()) && TextUtils.isEmpty(nativeInfo.getCTA()) && TextUtils.isEmpty(nativeInfo.getMediaUrl())) {
                    enterCallback.status(false, String.valueOf(2008));
                } else {
                    this.nativeInfo = nativeInfo;
                    enterCallback.status(true, "");
                }
            }
        }
        reportLoaded();
        return null;
    }

    /**
     * Returns null until generateEntryView has succeeded.
     */
    public NativeInfo getNativeInfo() {
        if (nativeInfo != null) {
            return nativeInfo;
        }
        return null;
    }

    public void registerNativeInfoUpdateCallback(final NativeInfoUpdateCallback nativeInfoUpdateCallback) {
    }

    /**
     * Every listed view gets a click listener that calls showScene; the impression check is
     * registered only when container is non-null.
     */
    public void registerViewList(ViewGroup container, ArrayList<View> viewList) {
        for (View registerView : viewList) {
            registerView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Tracker.onClick(view);
                    showScene();
                }
            });
        }
        if (container != null) {
            ViewGroup viewGroup = container;
            final InteractionChecker impressionTracker = new InteractionChecker(context);
            impressionTracker.register(viewGroup, new ImpressionListener() {
                public void onHide() {
                }

                public void onImpression(boolean visible) {
                    if (visible) {
                        NativeScene.this.reportSceneShown();

                        // Setting stopped after the first visible callback limits each
                        // registration to one impression report.
                        impressionTracker.stopped = true;
                    }
                }
            });
        }
    }

    /**
     * Precondition: getActivityInfo() must be non-null, since adId is read from it.
     */
    public void reportSceneShown() {
        IntStat.reportEvent(1008, "ox_sdk_scene_entrance_imp", "", ReportHelper.buildReportParams(getAppEntryId(), getActivityInfo()));
        StatHelper.report(getContext(), "ox_sdk_scene_entrance_imp", getActivityInfo().adId, getAppEntryId());
    }

    /**
     * Stores this scene in EntranceActivity's static currentScene before starting it; start errors
     * are logged and swallowed.
     */
    public void showScene() {
        reportClick();
        IntStat.reportEvent(1009, "ox_sdk_scene_entrance_click", "", ReportHelper.buildReportParams(getAppEntryId(), getActivityInfo()));
        try {
            EntranceActivity.currentScene = this;
            EntranceActivity.start(getContext());
        } catch (Exception e) {
            Logger2.log(this.logTag, "Got to entrance activity error and the error is " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Plain holder for the creative's title, description, icon URL, call-to-action text and media
     * URL.
     */
    public static class NativeInfo {
        public String cta;
        public String desc;
        public String iconUrl;
        public String mediaUrl;
        public String title;

        public String getCTA() {
            return this.cta;
        }

        public String getDesc() {
            return this.desc;
        }

        public String getIconUrl() {
            return this.iconUrl;
        }

        public String getMediaUrl() {
            return this.mediaUrl;
        }

        public String getTitle() {
            return this.title;
        }

        public void setCTA(String str) {
            this.cta = str;
        }

        public void setDesc(String str) {
            this.desc = str;
        }

        public void setIconUrl(String str) {
            this.iconUrl = str;
        }

        public void setMediaUrl(String str) {
            this.mediaUrl = str;
        }

        public void setTitle(String str) {
            this.title = str;
        }
    }
}
