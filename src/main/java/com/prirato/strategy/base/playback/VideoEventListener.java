/*
 * Receives a video card's playback events: readiness, watch-progress milestones, user actions such
 * as pause or skip, closing and errors. Milestone methods carry a watched amount and a total.
 * onVolumeChange and onPlayerIdle take no card. VideoEventReporter implements this by turning each
 * event into tracker and stats reports.
 */
package com.prirato.strategy.base.playback;

import com.prirato.strategy.base.video.VideoTrackingData;

public interface VideoEventListener {

    void onVolumeChange(int volume);

    void onVideoReady(VideoTrackingData card);

    void onPlay(VideoTrackingData card, int totalCost);

    void onThreeQuarter(VideoTrackingData card, int threequarterWatched, int totalCost);

    void reportProgress(VideoTrackingData card, int load_result, int current, int duration, int load_cache, int load_loss);

    void onVideoError(VideoTrackingData card, String errorHandler, long loadCost, String ce);

    void onPlayerIdle();

    void onVideoClosed(VideoTrackingData card);

    void onStart(VideoTrackingData card, int startWatched);

    void onQuarter(VideoTrackingData card, int quarterWatched, int totalCost);

    void onVideoMute(VideoTrackingData card);

    void onHalf(VideoTrackingData card, int halfWatched, int totalCost);

    void onVideoSkip(VideoTrackingData card);

    void onComplete(VideoTrackingData card, int completeWatched, int totalCost);

    void onVideoPause(VideoTrackingData card);

    void onVideoResume(VideoTrackingData card);

    void onVideoReplay(VideoTrackingData card);
}
