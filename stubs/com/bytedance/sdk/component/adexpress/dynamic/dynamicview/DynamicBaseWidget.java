package com.bytedance.sdk.component.adexpress.dynamic.dynamicview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Pangle's (the ad SDK's, not on Maven Central) dynamic-render widget: a frame whose
 * click listener the guide views share.
 */
public class DynamicBaseWidget extends FrameLayout {
    View.OnClickListener dynamicClickListener;

    public DynamicBaseWidget(Context context) {
        super(context);
    }

    public void setDynamicClickListener(View.OnClickListener listener) {
        dynamicClickListener = listener;
    }

    public Object getDynamicClickListener() {
        return dynamicClickListener;
    }
}
