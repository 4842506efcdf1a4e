/*
 * Slides a view group vertically into place. The chained setters store the start offset, duration
 * and target view. start() hides the view, moves it to startY, and animates translationY to endY
 * after the card show delay from AdConfig2. The view becomes visible only when the animation
 * actually begins.
 */
package com.prirato.strategy.base.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.prirato.strategy.base.config2.AdConfig2;

public class SlideAnimator {

    /**
     * endY has no setter and defaults to 0, the view's resting position. With setStartY(500) the
     * view therefore rises 500 pixels back into place.
     */
    public int startY, endY;
    public ViewGroup view;
    /**
     * Milliseconds, as AnimatorSet.setDuration expects.
     */
    public long duration = 1000;

    public static ViewGroup getView(SlideAnimator slideAnimator) {

        return slideAnimator.view;
    }

    public SlideAnimator setStartY(int startY) {
        this.startY = startY;
        return this;
    }

    public SlideAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public SlideAnimator setView(ViewGroup view) {
        this.view = view;
        return this;
    }

    // Hides the view, then slides it from startY to endY after the configured delay.
    public void start() {
        // With no view set, start() returns silently and nothing animates.
        if (view == null) {
            return;
        }
        // Hiding first keeps the offset view out of sight for the whole start delay;
        // onAnimationStart makes it visible again.
        view.setVisibility(View.INVISIBLE);
        view.setTranslationY(startY);

        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        AnimatorSet as = new AnimatorSet();
        as.play(oa);
        as.setDuration(duration);

        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                SlideAnimator.getView(SlideAnimator.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Set before start() so the delay applies to this run.
        as.setStartDelay(AdConfig2.getCardShowTime());

        as.start();
    }
}
