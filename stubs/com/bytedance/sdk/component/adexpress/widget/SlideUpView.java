package com.bytedance.sdk.component.adexpress.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for Pangle's (the ad SDK's, not on Maven Central) "slide up" guide view: a frame showing
 * its guide text; a() starts its animation (the text rising once here).
 */
public class SlideUpView extends FrameLayout {
    final TextView textView;

    public SlideUpView(Context context) {
        super(context);
        textView = new TextView(context);
        addView(textView);
    }

    public void setGuideText(String text) {
        textView.setText(text);
    }

    public CharSequence getGuideText() {
        return textView.getText();
    }

    public void a() {
        textView.setTranslationY(40f);
        textView.animate().translationY(0f).setDuration(500).start();
    }
}
