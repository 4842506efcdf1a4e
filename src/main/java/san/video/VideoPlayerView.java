/*
 * Lays out its child views in code and plays only once handleShow runs. handleShow posts a
 * one-second tick that refreshes the countdown and reveals the skip button. The flags started,
 * completed and closed only ever go from false to true, and they gate the focus handling, the tick
 * and the callbacks. Call setAdData before handleShow, because playback and the tick both read the
 * ad.
 */
package san.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brivatix.R;
import com.prirato.strategy.base.ad2.AdData;
import com.prirato.strategy.base.ad4.AdType2;
import com.prirato.strategy.base.animation.AnimationCallback;
import com.prirato.strategy.base.handlers.LandingLauncher;

/**
 * A full-screen video ad's player: the creative's video with a countdown, a skip button (after the
 * ad's skip delay; a rewarded video only closes once it has played to the end), a close button at
 * the end and a card button. It tells its callback: onShow when it is on screen, onComplete when
 * the video ends, onResult(action, complete, click) for a tap on the card ("cardbutton") or on the
 * video ("video"), onHide and onFinish when the user skips or closes it.
 */
public class VideoPlayerView extends FrameLayout {
    public static final long TICK_MS = 1000L;

    public final AdType2 adType;
    public final VideoView videoView;
    public final TextView countdownText;
    public final TextView closeButton;
    public final Button cardButton;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public AdData adData;
    public AnimationCallback callback;
    /**
     * True by default, so the video pauses when the window loses focus and resumes when it gets
     * focus back.
     */
    public boolean checkWindowFocus = true;
    public boolean started;
    public boolean completed;
    public boolean closed;

    /**
     * Runs on the main looper and reposts itself every TICK_MS until completion or close.
     * Completion, failure, close and destroy also remove any pending run.
     */
    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
            if (!completed && !closed) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public VideoPlayerView(Context context, AdType2 adType) {
        super(context);
        this.adType = adType;
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        countdownText = new TextView(context);
        countdownText.setTextColor(0xFFFFFFFF);
        countdownText.setBackgroundResource(R.color.ad_close_background);
        addView(countdownText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        closeButton = new TextView(context);
        closeButton.setTextColor(0xFFFFFFFF);
        closeButton.setBackgroundResource(R.color.ad_close_background);
        closeButton.setVisibility(View.GONE);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        cardButton = new Button(context);
        addView(cardButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        closeButton.setOnClickListener(v -> close());
        // Reports a click without closing or opening anything itself; completed tells the callback
        // whether the video had already ended.
        cardButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("cardbutton", completed, true);
            }
        });
        videoView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("video", completed, true);
            }
        });
        videoView.setOnCompletionListener(mp -> onVideoCompleted());
        // Returning true marks the error handled, so VideoView shows no error dialog, the
        // completion listener is not called for it, and a failed video never reports onComplete.
        videoView.setOnErrorListener((mp, what, extra) -> {
            // a video that cannot play can be closed at once
            onVideoFailed();
            return true;
        });
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
        // The card shows the install label when LandingLauncher says the ad is installable, and
        // the open label otherwise.
        cardButton.setText(LandingLauncher.isInstallable(adData) ? R.string.video_card_install : R.string.video_card_open);
    }

    public void setCheckWindowFocus(boolean checkWindowFocus) {
        this.checkWindowFocus = checkWindowFocus;
    }

    public void setRewardVideoListener(AnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fires only before handleShow; attaching the view again after playback has started sends
        // no second onShow.
        if (callback != null && !started) {
            callback.onShow();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!checkWindowFocus || !started || completed || closed) {
            return;
        }
        if (hasWindowFocus) {
            videoView.start();
        } else {
            videoView.pause();
        }
    }

    /** Starts the video and its countdown. */
    public void handleShow() {
        // A second call does nothing. Without an ad or creative, started stays false, so a call
        // after setAdData can still play.
        if (started || adData == null || adData.getCreative() == null) {
            return;
        }
        started = true;
        String url = adData.getCreative().getVideoUrl();
        // With no URL, the view goes straight to its closable state and no tick is ever posted.
        if (TextUtils.isEmpty(url)) {
            onVideoFailed();
            return;
        }
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        handler.post(tick);
    }

    /** Seconds left, and whether the skip button shows yet. */
    final void updateCountdown() {
        // Values are whole seconds: a position of 12800 ms and a duration of 30500 ms give 12 and
        // 30, so 18 is shown. Before the video is prepared the duration can be -1, which divides
        // to 0, and the max keeps the seconds left at 0.
        int positionSec = videoView.getCurrentPosition() / 1000;
        int durationSec = videoView.getDuration() / 1000;
        int left = Math.max(0, durationSec - positionSec);
        Context context = getContext();
        countdownText.setText(adType == AdType2.REWARDED_AD
                ? context.getString(R.string.countdown_rewarded, String.valueOf(left))
                : context.getString(R.string.countdown_skip, String.valueOf(left)));
        // Rewarded ads never get a skip button. Other ads get one on the first tick whose
        // whole-second position reaches the skip delay, e.g. at 5400 ms with a delay of 5. adData
        // was checked in handleShow before the tick was posted.
        if (adType != AdType2.REWARDED_AD && positionSec >= adData.getSkipDelay() && closeButton.getVisibility() != View.VISIBLE) {
            closeButton.setText(R.string.video_skip);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    final void onVideoCompleted() {
        // This guard ensures onComplete fires only once, even if the completion listener runs
        // again.
        if (completed) {
            return;
        }
        completed = true;
        handler.removeCallbacks(tick);
        countdownText.setVisibility(View.GONE);
        closeButton.setText(R.string.close);
        closeButton.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Shows the close button as completion does, but leaves completed false and sends no callback.
     */
    private void onVideoFailed() {
        handler.removeCallbacks(tick);
        countdownText.setVisibility(View.GONE);
        closeButton.setText(R.string.close);
        closeButton.setVisibility(View.VISIBLE);
    }

    /** Skip or close: the ad goes away. */
    public void close() {
        // Repeated calls do nothing; onHide is sent before onFinish.
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacks(tick);
        videoView.stopPlayback();
        if (callback != null) {
            callback.onHide();
            callback.onFinish();
        }
    }

    public boolean isPlaying() {
        // Needs all three flags as well as VideoView's own state, so a view that has not started,
        // or has ended or closed, reports false.
        return started && !completed && !closed && videoView.isPlaying();
    }

    /**
     * Marks the view closed so a later close() returns without callbacks, and drops the callback
     * so listeners that still fire report nothing.
     */
    public void destroy() {
        closed = true;
        handler.removeCallbacks(tick);
        videoView.stopPlayback();
        callback = null;
    }
}
