package com.prirato.strategy.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.component.adexpress.dynamic.dynamicview.DynamicBaseWidget;
import com.bytedance.sdk.component.adexpress.widget.ShakeAnimationView;
import com.bytedance.sdk.component.adexpress.widget.SlideUpView;
import com.prirato.strategy.base.guide.AdGuideConfig;
import com.prirato.strategy.base.util3.DisplayUtils;

/**
 * 用于生成指示视图
 */
public class GuideViewFactory {

    /**
     * Create the associated guide view based on the guide type of the config
     *
     * @param context context used to create the view
     * @param widget  widget whose click listener is used by the shake view
     * @param config  guide configuration
     * @return The associated guide view, or null
     */
    public static View create(Context context, DynamicBaseWidget widget, AdGuideConfig config) {
        if (context == null || widget == null || config == null) {
            return null;
        }

        View view = null;
        // "9": shake guide, "13": slide-up guide
        switch (config.getGuideType()) {
            // The switch on a String throws NullPointerException if getGuideType() returns null,
            // since only the config itself is checked.
            case "9":
                view = createShakeView(context, widget, config);
                break;
            case "13":
                view = createSlideUpView(context, widget, config);
                break;
        }
        return view;
    }

    /**
     * create shake guide view
     *
     * @param context context used to create the view
     * @param widget  widget whose click listener is set on the view
     * @param config  guide configuration
     * @return ShakeAnimationView
     */
    public static ShakeAnimationView createShakeView(Context context, DynamicBaseWidget widget, AdGuideConfig config) {
        ShakeAnimationView shakeView = new ShakeAnimationView(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored at the bottom centre of a FrameLayout parent; the layout params have effect
        // only inside a FrameLayout.
        flp.gravity = Gravity.BOTTOM | Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
        // Lifts the shake view 80dp above the parent's bottom edge.
        flp.bottomMargin = (int) DisplayUtils.dpToPxFloat(80f, context);
        shakeView.setLayoutParams(flp);
        shakeView.setShakeText(config.getGuideText());
        // Children are left unclipped so the shake animation can draw outside the view's bounds.
        shakeView.setClipChildren(false);
        shakeView.a();
        // The cast throws ClassCastException if the widget's dynamic click listener is not a
        // View.OnClickListener.
        shakeView.setOnClickListener((View.OnClickListener) widget.getDynamicClickListener());
        return shakeView;
    }

    /**
     * create slide guide view
     *
     * @param context context used to create the view
     * @param widget  widget the guide belongs to
     * @param config  guide configuration
     * @return SlideUpView
     */
    public static SlideUpView createSlideUpView(Context context, DynamicBaseWidget widget, AdGuideConfig config) {
        SlideUpView slideUpView = new SlideUpView(context);
        // Full parent width and 200dp tall, placed 100dp above the bottom edge.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) DisplayUtils.dpToPxFloat(200f, context));
        flp.gravity = Gravity.BOTTOM | Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
        flp.bottomMargin = (int) DisplayUtils.dpToPxFloat(100f, context);
        slideUpView.setLayoutParams(flp);
        slideUpView.setGuideText(config.getGuideText());
        slideUpView.a();
        // Raised above its siblings so the slide-up guide draws over the ad content.
        slideUpView.bringToFront();
        return slideUpView;
    }
}
