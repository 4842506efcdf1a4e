package com.bytedance.sdk.component.adexpress.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for Pangle's (the ad SDK's, not on Maven Central) "shake the phone" guide view: a frame
 * showing its guide text; a() starts its animation (a plain back-and-forth rotation here).
 */
public class ShakeAnimationView extends FrameLayout {
    final TextView textView;

    public ShakeAnimationView(Context context) {
        super(context);
        textView = new TextView(context);
        addView(textView);
    }

    public void setShakeText(String text) {
        textView.setText(text);
    }

    public CharSequence getShakeText() {
        return textView.getText();
    }

    public void a() {
        animate().rotation(10f).setDuration(300).withEndAction(() -> animate().rotation(0f).setDuration(300).start()).start();
    }
}
