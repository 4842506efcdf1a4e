/*
 * Drives SourceManager.loadVideo against a local StubServer that starts at the address taken from
 * the app's metadata. The test waits on a CompletableFuture that the load callback completes or
 * fails. Before a load the URL is not available and resolves to itself. After success it resolves
 * to the cached file, whose bytes must match what the server sent, and the TaskDatabase row keyed
 * by the URL's hash must be completed. The second test asks for a path with no file and expects
 * the failure report.
 */
package com.prirato.strategy.base.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prirato.base.core.CommonHelper;
import com.prirato.server.DownloadRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.database.TaskDatabase;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.task.DownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** An ad creative downloaded into the media cache from the stand-in CDN and reported ready. */
@RunWith(RobolectricTestRunner.class)
public class SourceManagerTest {
    /**
     * Base address of the server, read in setUp. Both tests build their URLs on it.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.initContext(app);
        // Dropping the TaskDatabase singleton gives each test a database opened after the context
        // above is set.
        TaskDatabase.instance = null;
        server = CommonHelper.getMetaData(app).getString("com.prirato.base.SERVER_URL");
        StubServer.start(server);
    }

    /**
     * Turns the load callback into a future. A result with ok set completes it with the task; any
     * other result fails it with an AssertionError that carries the error code and message.
     */
    private static LoadCallback callback(final String url, final CompletableFuture<DownloadTask> result) {
        return new LoadCallback() {
            @Override
            public void onResult(boolean ok, DownloadTask source, int error, String errorMsg) {
                if (ok) {
                    result.complete(source);
                } else {
                    result.completeExceptionally(new AssertionError("failed " + error + " " + errorMsg));
                }
            }

            @Override
            public String getPlacementId() {
                // The callback reports the URL itself as its placement id.
                return url;
            }

            // Left empty, because the test waits only on onResult.
            @Override
            public void onSuccess(DownloadTask source) {
            }
        };
    }

    @Test
    public void videoIsCachedAndResolvesToTheCacheFile() throws Exception {
        // The size query asks the route for a 20000-byte body, and the same route name and size
        // produce the expected bytes later.
        String url = server + "/media/creative1.mp4?size=20000";
        assertFalse(SourceManager.isAvailable(url));
        // Until the file is cached, resolvePath hands back the URL unchanged.
        assertEquals(url, SourceManager.resolvePath(url));

        CompletableFuture<DownloadTask> result = new CompletableFuture<>();
        SourceManager.loadVideo(url, 30000, 1, "p1", callback(url, result));
        // The load finishes asynchronously, so the test blocks on the future for at most 20
        // seconds and times out after that.
        DownloadTask task = result.get(20, TimeUnit.SECONDS);

        assertEquals(DownloadTask.TaskStatus.COMPLETED, task.getStatus());
        assertTrue(SourceManager.isAvailable(url));
        String path = SourceManager.resolvePath(url);
        // The finished task's info holds the cache path that resolvePath now returns.
        assertEquals(task.getInfo(), path);
        assertArrayEquals(DownloadRoutes.bytesOf("creative1.mp4", 20000), Files.readAllBytes(Paths.get(path)));
        // Task rows are keyed by the decimal string of url.hashCode(); for example, a hash of -5
        // gives the key "-5".
        assertEquals(DownloadTask.TaskStatus.COMPLETED, TaskDatabase.getInstance().getTask("" + url.hashCode()).getStatus());
    }

    /** A refused download is retried up to the retry budget, then reported failed; nothing is cached. */
    @Test
    public void missingCreativeIsReportedFailed() throws Exception {
        // A directory path with no file name, which the server refuses.
        String url = server + "/media/";
        CompletableFuture<DownloadTask> result = new CompletableFuture<>();
        SourceManager.loadVideo(url, 30000, 1, "p2", callback(url, result));
        try {
            result.get(20, TimeUnit.SECONDS);
            throw new AssertionError("reported ready");
        } catch (java.util.concurrent.ExecutionException expected) {
            // The message has the form "failed <code> <msg>" built in callback, so the reported
            // code must be 1.
            assertTrue(expected.getCause().getMessage(), expected.getCause().getMessage().startsWith("failed 1"));
        }
        // A failed load leaves nothing cached for the URL.
        assertFalse(SourceManager.isAvailable(url));
    }
}
