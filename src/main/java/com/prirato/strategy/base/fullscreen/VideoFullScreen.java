/*
 * Shows a video ad by inflating a layout and placing a VideoPlayerView, built from the bound ad
 * data and ad type, at full size inside its ad container. Player callbacks are routed to the base
 * class: show reaches the player's own handleShow, results become action triggers, hide reports
 * onClose to the event listener, and finish invokes the click listener. Countdown, fallback text
 * and size computation do nothing here, while playback state and teardown delegate to the player.
 */
package com.prirato.strategy.base.fullscreen;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.prirato.strategy.base.adaction.ActionResult2;
import com.prirato.strategy.base.animation.DefaultAnimationCallback;
import com.prirato.strategy.base.util2.Logger2;
import com.brivatix.R;

import san.video.VideoPlayerView;

public class VideoFullScreen extends BaseFullScreen {

    public VideoPlayerView videoView;

    @Override
    public void initViews() {
        // do nothing
    }

    public int getLayoutId() {
        return R.layout.san_full_screen_vast_video;
    }

    @Override
    public View createView(Context context) {
        Logger2.debug("FullScreen.Video", "#initView");
        if (getAdData() == null) {
            return null;
        }
        final View rootView = View.inflate(context, getLayoutId(), null);
        // mAdType is read here, so setAdType has to be called before createView for the player to
        // receive it.
        videoView = new VideoPlayerView(context, mAdType);
        videoView.setAdData(getAdData());
        videoView.setCheckWindowFocus(false);
        videoView.setRewardVideoListener(new DefaultAnimationCallback() {
            @Override
            public void onShow() {
            	getVideoView(VideoFullScreen.this).handleShow();
            }

            @Override
            public void onResult(String actionType, boolean isComplete, boolean isClick) {
                // The card button reports completion and click as one combined result through the
                // result trigger; every other action type is sent to openAdAction as its action
                // code.
                if ("cardbutton".equals(actionType)) {
                    triggerActionWithResult(context, actionType, ActionResult2.of(isComplete, isClick));
                } else {
                    openAdAction(context, actionType);
                }
            }

            @Override
            public void onHide() {
                if (getEventListener() != null) {
                    getEventListener().onClose();
                }
            }

            @Override
            public void onFinish() {
                if (mClickListener != null) {
                    mClickListener.onClick();
                }
            }
        });
        FrameLayout container = rootView.findViewById(R.id.ad_container);
        // Clearing first leaves the new player as the only child of the container.
        container.removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(videoView, layoutParams);
        return rootView;
    }

    @Override
    public Point computeAdSize(int orientation) {
        // setAdSizeByWidth needs a non-null result, so it does not apply to this view; the player
        // fills its container instead.
        return null;
    }

    @Override
    public void updateCountdown(String countdown) {
        // do nothing
    }

    @Override
    public void showFallbackText(String fallbackText) {
        // do nothing
    }

    @Override
    public void release() {
        // Nulling the player after destroy makes isPlaying report false and turns a second release
        // into a no-op.
        if (videoView != null) {
        	videoView.destroy();
            videoView = null;
        }
    }

    @Override
    public boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        return false;
    }

    /**
     * The anonymous callback reads the field through this accessor at call time, so it sees
     * whichever player is current when onShow fires.
     */
    public static VideoPlayerView getVideoView(VideoFullScreen fullScreen) {
        return fullScreen.videoView;
    }
}
