/*
 * Gives, for one creative, the values that label its stats (report info, unit id, stats key and
 * stats type) and one list of tracker URLs per moment of playback. The moments are ready, play,
 * start, the quarter, half and three-quarter points, completion, error, and user actions such as
 * close, mute, skip, pause, resume and replay.
 */
package com.prirato.strategy.base.video;

import java.util.List;

/**
 * What a video creative carries for reporting its playback (playback/VideoEventReporter): the
 * tracker URLs of each milestone and the values its stats name.
 */
public interface VideoTrackingData {
    String getReportInfo();

    String getUnitId();

    String getStatsKey();

    String getStatsType();

    List<String> getReadyTrackers();

    List<String> getPlayTrackers();

    List<String> getStartTrackers();

    List<String> getQuarterTrackers();

    List<String> getHalfTrackers();

    List<String> getThreeQuarterTrackers();

    List<String> getCompleteTrackers();

    List<String> getErrorTrackers();

    List<String> getCloseTrackers();

    List<String> getMuteTrackers();

    List<String> getSkipTrackers();

    List<String> getPauseTrackers();

    List<String> getResumeTrackers();

    List<String> getReplayTrackers();
}
