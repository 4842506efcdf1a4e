/*
 * A frame holding a full-size, centred VideoView. setAdInfo takes the URL of the first content
 * item and hands it to the player; attaching the view to a window starts playback and detaching
 * stops it. The prepared listener turns on looping, so the video repeats until the view leaves its
 * window.
 */
package com.nath.ads.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.prirato.strategy.base.admodel.AdRequestParams;

/**
 * A Nath video ad's player: the ad content's first media item, played in a frame once
 * the view is on screen, looping.
 */
public class NathCustomVideoView extends FrameLayout {
    public final VideoView videoView;
    public AdRequestParams adInfo;

    public NathCustomVideoView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
    }

    public void setAdInfo(AdRequestParams adInfo) {
        this.adInfo = adInfo;
        String url = getVideoUrl();
        // An empty or missing URL skips this call and leaves any earlier video URI in place.
        if (!TextUtils.isEmpty(url)) {
            videoView.setVideoURI(Uri.parse(url));
        }
    }

    public String getVideoUrl() {
        if (adInfo == null || adInfo.content == null || adInfo.content.items.isEmpty()) {
            return null;
        }
        // Only the first item is played; any further items are ignored.
        return adInfo.content.items.get(0).url;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only when a URL exists, so a view attached without ad info stays idle.
        if (getVideoUrl() != null) {
            videoView.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Playback is stopped before the parent's detach handling runs.
        videoView.stopPlayback();
        super.onDetachedFromWindow();
    }
}
