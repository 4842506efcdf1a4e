/*
 * Starts StubServer on port 18765 and builds a VideoTrackingData as a dynamic proxy that returns
 * one completion tracker and one error tracker. It calls onComplete and onVideoError on a
 * VideoEventReporter, then waits on ImageRoutes.served, which counts the hits for each image name.
 * The error URL must arrive with its ERRORCODE macro replaced by the code passed in, 405.
 */
package com.prirato.strategy.base.playback;

import static org.junit.Assert.assertEquals;

import com.prirato.server.ImageRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.video.VideoTrackingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * A video creative's milestones fire its tracker URLs (tracking pixels on the stand-in image host): the
 * completion's, and the error's with the error code filled into its ERRORCODE macro.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEventReporterTest {
    /**
     * The host and port must match the address given to StubServer.start.
     */
    static final String HOST = "http://127.0.0.1:18765/image/";

    @Test
    public void completionAndErrorFireTheirTrackers() throws Exception {
        StubServer.start("http://127.0.0.1:18765");
        VideoTrackingData card = (VideoTrackingData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VideoTrackingData.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCompleteTrackers":
                            return Collections.singletonList(HOST + "vtrack_complete.png");
                        case "getErrorTrackers":
                            return Collections.singletonList(HOST + "vtrack_error_ERRORCODE.png");
                        default:
                            return method.getReturnType() == String.class ? "unit1" : Collections.emptyList();
                    }
                });
        VideoEventReporter reporter = new VideoEventReporter();
        reporter.onComplete(card, 100, 100);
        reporter.onVideoError(card, "decoder", 120, "405");
        // The trackers are fired off the test thread. The loop waits up to 5 s, but only for the
        // error hit, which comes from the later of the two calls.
        for (int i = 0; i < 100 && ImageRoutes.served.get("vtrack_error_405.png") == null; i++) {
            Thread.sleep(50);
        }
        // Exactly one hit each means that each tracker fired only once.
        assertEquals(Integer.valueOf(1), ImageRoutes.served.get("vtrack_complete.png"));
        assertEquals(Integer.valueOf(1), ImageRoutes.served.get("vtrack_error_405.png"));
    }
}
