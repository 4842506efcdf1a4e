/*
 * Scene with no view of its own. generateEntryView reports success and load at once, and showScene
 * records a click, sends event 1009 and opens EntranceActivity through its static currentScene
 * field.
 */
package com.prirato.sdk.core.scene;

import android.content.Context;
import android.view.View;

import com.prirato.base.event.IntStat;
import com.prirato.sdk.core.activity.EntranceActivity;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.callback2.PriraToCore;
import com.prirato.strategy.base.handler.Logger2;

public class EnterScene extends DefaultScene {

    public EnterScene(Context context, String appEntryId) {
        super(context, appEntryId, null);
    }

    @Override
    public View generateEntryView() {
        Logger2.log(this.logTag, "begin to generate entry view");
        enterCallback.status(true, "");
        reportLoaded();
        return null;
    }

    public void showScene() {
        reportClick();
        IntStat.reportEvent(1009, "ox_sdk_scene_entrance_click", "", ReportHelper.buildReportParams(getAppEntryId(), getActivityInfo()));
        // Falls back to the core singleton's context when this scene has none; start failures are
        // swallowed.
        try {
            EntranceActivity.currentScene = this;
            EntranceActivity.start(getContext() == null ? PriraToCore.getInstance().context : getContext());
        } catch (Exception ignored) {
        }
    }
}
