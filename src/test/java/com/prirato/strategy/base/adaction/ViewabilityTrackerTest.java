/*
 * Tests ViewabilityTracker's timed visibility check, using a counting ImpressionItem on a laid-out
 * view. The impression must fire only after the view has stayed visible for its minimum time, fire
 * just once, and be cancelled by clear(). Time moves forward by idling Robolectric's main looper
 * for set spans, so delayed messages on the tracker's handler run as the clock passes them.
 */
package com.prirato.strategy.base.adaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityTrackerTest {

    /**
     * Test double that counts recordImpression calls and keeps the recorded flag that the tracker
     * reads. It asks for half the view to be visible and sets no pixel minimum.
     */
    static class Impression implements ImpressionItem {
        final int minTime;
        int recorded;
        boolean done;

        Impression(int minTime) {
            this.minTime = minTime;
        }

        public int getMinTimeViewed() { return minTime; }
        public int getMinPercentageViewed() { return 50; }
        public Integer getMinVisiblePx() { return null; }
        public void recordImpression(View view) { recorded++; }
        public void setImpressionRecorded() { done = true; }
        public boolean isImpressionRecorded() { return done; }
    }

    /**
     * A started activity holds the view, and layout() gives it real 200x200 bounds so the
     * visibility check sees it on screen.
     */
    static View shownView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(200, 200));
        view.layout(0, 0, 200, 200);
        return view;
    }

    @Test
    public void aViewSeenForItsMinimumTimeRecordsOneImpression() {
        View view = shownView();
        ViewabilityTracker tracker = new ViewabilityTracker(view.getContext());
        Impression impression = new Impression(1000);
        tracker.trackView(view, impression);

        // 600 ms is under the 1000 ms minimum, so nothing is recorded yet. The next 1000 ms brings
        // the total to 1600 ms, past the minimum.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(0, impression.recorded);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, impression.recorded);
        assertTrue(impression.isImpressionRecorded());

        // recorded once: tracking it again does nothing, and the poll has stopped
        tracker.trackView(view, impression);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(1, impression.recorded);
        assertTrue(tracker.trackedViews.isEmpty());
    }

    @Test
    public void theCheckIsPendingOnceAndClearRemovesIt() {
        View view = shownView();
        ViewabilityTracker tracker = new ViewabilityTracker(view.getContext());
        Impression impression = new Impression(300);
        tracker.trackView(view, impression);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // After 200 ms of a 300 ms minimum, the check is still queued on the tracker's handler as
        // a message with what 0.
        assertTrue(tracker.handler.hasMessages(0));
        tracker.clear();
        assertFalse(tracker.handler.hasMessages(0));
        // Two more seconds pass with the message removed. Had clear left it in place, the 300 ms
        // minimum would have been reached and the impression recorded.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(0, impression.recorded);
    }
}
