/*
 * Turns video playback events into reports. Each card-based handler does nothing when the card is
 * null. Every card-based handler except reportProgress fires that event's tracker list through
 * TrackingReporter with the card's report info. The start, play and quartile milestones also send
 * a play-process stat through StatsCommon, labelled with the milestone name. The class holds no
 * state and does no deduplication, so each event is reported as many times as the player delivers
 * it, in whatever order.
 */
package com.prirato.strategy.base.playback;

import com.prirato.strategy.base.stats3.StatsCommon;
import com.prirato.strategy.base.tracking3.ReportType;
import com.prirato.strategy.base.tracking3.TrackingReporter;
import com.prirato.strategy.base.video.VideoTrackingData;

public class VideoEventReporter implements VideoEventListener {

    /**
     * Volume changes and player idle produce no report.
     */
    @Override
    public void onVolumeChange(int volume) {

    }

    @Override
    public void onVideoReady(VideoTrackingData card) {
        if (card == null) {
            return;
        }

        // Ready, close, mute, skip, pause, resume and replay all pass ReportType.VIDEO as the
        // second report argument and send no stats.
        TrackingReporter.report(card.getReadyTrackers(), ReportType.VIDEO, card.getReportInfo());

    }

    @Override
    public void onPlay(VideoTrackingData card, int start_watched) {
        if (card == null) {
            return;
        }

        // Passes 0 in the slot where the quartile events pass their watched amount.
        TrackingReporter.report(card.getPlayTrackers(), 0, card.getReportInfo());

        // The unit id fills both id arguments. start_watched, the interface's total value, becomes
        // the stat's final figure.
        StatsCommon.statsVideoPlayProcess(card.getStatsKey(),
                card.getReportInfo(),
                card.getUnitId(),
                card.getUnitId(),
                card.getStatsType(),
                "item",
                "play",
                start_watched
        );
    }

    @Override
    public void onThreeQuarter(VideoTrackingData card, int threequarter_watched, int total_progress) {
        if (card == null) {
            return;
        }

        // The watched amount goes to the trackers while total_progress goes to the stat. One
        // milestone can therefore carry two different numbers across the two reports.
        TrackingReporter.report(card.getThreeQuarterTrackers(), threequarter_watched, card.getReportInfo());

        StatsCommon.statsVideoPlayProcess(card.getStatsKey(),
                card.getReportInfo(),
                card.getUnitId(),
                card.getUnitId(),
                card.getStatsType(),
                "item",
                "threequarter",
                total_progress
        );
    }

    @Override
    public void reportProgress(VideoTrackingData card, int load_result, int current, int duration, int load_cache, int load_loss) {
        if (card == null) {
            return;
        }

        // Stats only, with no trackers. The load outcome, position, duration, cache and loss
        // figures are forwarded in the order received.
        StatsCommon.statsVideoResult(card.getUnitId(),
                card.getReportInfo(),
                load_result,
                current,
                duration,
                load_cache,
                load_loss);
    }

    @Override
    public void onVideoError(VideoTrackingData card, String errorHandler, long loadCost, String ce) {

        // A guarded block instead of an early return, with the same effect: a null card reports
        // nothing.
        if (card != null) {
            // The load stat is sent before the error trackers fire.
            StatsCommon.statsVideoLoadResult(card.getUnitId(),
                    card.getReportInfo(),
                    card.getStatsType(),
                    errorHandler,
                    ce,
                    loadCost);
            // The same ce string given to the stat is paired here with the ERRORCODE key for the
            // trackers.
            TrackingReporter.report(card.getErrorTrackers(), ReportType.VIDEO, card.getReportInfo(), "ERRORCODE", ce);
        }
    }

    @Override
    public void onPlayerIdle() {

    }

    @Override
    public void onVideoClosed(VideoTrackingData card) {
        if (card == null) {
            return;
        }

        TrackingReporter.report(card.getCloseTrackers(), ReportType.VIDEO, card.getReportInfo());

    }

    @Override
    public void onStart(VideoTrackingData card, int start_watched) {
        if (card == null) {
            return;
        }

        // Same shape as onPlay, differing only in the tracker list and the start label on the
        // stat.
        TrackingReporter.report(card.getStartTrackers(), 0, card.getReportInfo());

        StatsCommon.statsVideoPlayProcess(card.getStatsKey(),
                card.getReportInfo(),
                card.getUnitId(),
                card.getUnitId(),
                card.getStatsType(),
                "item",
                "start",
                start_watched
        );
    }

    @Override
    public void onQuarter(VideoTrackingData card, int quarter_watched, int total_progress) {
        if (card == null) {
            return;
        }

        // As with the other quartiles, quarter_watched goes to the trackers and total_progress to
        // the stat.
        TrackingReporter.report(card.getQuarterTrackers(), quarter_watched, card.getReportInfo());

        StatsCommon.statsVideoPlayProcess(card.getStatsKey(),
                card.getReportInfo(),
                card.getUnitId(),
                card.getUnitId(),
                card.getStatsType(),
                "item",
                "quarter",
                total_progress
        );
    }

    @Override
    public void onVideoMute(VideoTrackingData card) {
        if (card == null) {
            return;
        }

        TrackingReporter.report(card.getMuteTrackers(), ReportType.VIDEO, card.getReportInfo());

    }

    @Override
    public void onHalf(VideoTrackingData card, int half_watched, int total_progress) {
        if (card == null) {
            return;
        }
        // Half follows the same split between the tracker value and the stat value.
        TrackingReporter.report(card.getHalfTrackers(), half_watched, card.getReportInfo());

        StatsCommon.statsVideoPlayProcess(card.getStatsKey(),
                card.getReportInfo(),
                card.getUnitId(),
                card.getUnitId(),
                card.getStatsType(),
                "item",
                "half",
                total_progress
        );
    }

    @Override
    public void onVideoSkip(VideoTrackingData card) {
        if (card == null) {
            return;
        }
        TrackingReporter.report(card.getSkipTrackers(), ReportType.VIDEO, card.getReportInfo());

    }

    @Override
    public void onComplete(VideoTrackingData card, int complete_watched, int total_progress) {
        if (card == null) {
            return;
        }

        // Completion uses the same split. Nothing here guards against a repeated call, so a second
        // onComplete reports again.
        TrackingReporter.report(card.getCompleteTrackers(), complete_watched, card.getReportInfo());

        StatsCommon.statsVideoPlayProcess(card.getStatsKey(),
                card.getReportInfo(),
                card.getUnitId(),
                card.getUnitId(),
                card.getStatsType(),
                "item",
                "complete",
                total_progress
        );

    }

    @Override
    public void onVideoPause(VideoTrackingData card) {
        if (card == null) {
            return;
        }
        // Pause, resume and replay report trackers only, with no stat, so they do not appear in
        // the play-process statistics.
        TrackingReporter.report(card.getPauseTrackers(), ReportType.VIDEO, card.getReportInfo());
    }

    @Override
    public void onVideoResume(VideoTrackingData card) {
        if (card == null) {
            return;
        }

        TrackingReporter.report(card.getResumeTrackers(), ReportType.VIDEO, card.getReportInfo());
    }

    @Override
    public void onVideoReplay(VideoTrackingData card) {
        if (card == null) {
            return;
        }

        TrackingReporter.report(card.getReplayTrackers(), ReportType.VIDEO, card.getReportInfo());
    }
}
