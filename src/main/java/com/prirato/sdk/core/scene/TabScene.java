/*
 * Scene variant whose generateEntryView writes one log line and returns null, so it neither
 * creates an entry view nor calls the inherited load callbacks.
 */
package com.prirato.sdk.core.scene;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prirato.strategy.base.handler.Logger2;

public class TabScene extends DefaultScene {

    public TabScene(Context context, String appEntryId, ViewGroup container) {
        super(context, appEntryId, container);
    }

    @Override
    public View generateEntryView() {
        Logger2.log(this.logTag, "begin to generate entry view");

        return null;
    }
}
