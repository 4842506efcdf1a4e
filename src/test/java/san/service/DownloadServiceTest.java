/*
 * Drives real downloads from the stub server through the app's download path.
 * DownloadServiceHelper turns a URL task into a service start request, and runStartedService takes
 * that intent from Robolectric's shadow application and runs DownloadService with it. The listener
 * turns every callback into a string in a blocking queue that next() reads in order. setUp first
 * empties the database instance, the item repository and the registered listeners, because these
 * are statics that outlive a single test.
 */
package san.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.prirato.base.core.CommonHelper;
import com.prirato.server.DownloadRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.data.DataRepository;
import com.prirato.strategy.base.db.AdDatabase;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.download4.DownloadServiceHelper;
import com.prirato.strategy.base.download7.DownloadResumer;
import com.prirato.strategy.base.download7.DownloadStateHelper;
import com.prirato.strategy.base.downloader.DownloadEngine;
import com.prirato.strategy.base.downloader.DownloadListener;
import com.prirato.strategy.base.downloader.DownloadRecord;
import com.prirato.strategy.base.records.UrlTask;
import com.prirato.strategy.base.state.DownloadItem;
import com.prirato.strategy.base.task.MediaType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import san.download.DownloadOptions;

/** An app package downloaded through the download service: progress, pause, resume after a restart, cancel. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private Application app;
    private String server;
    /**
     * Written by the listener's callbacks and read only by next(), which blocks on it, so the test
     * waits for callbacks without sleeping.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onStart(DownloadRecord record) {
            // The bytes already on disk when a run begins: 0 for a fresh download, the paused
            // count after a resume.
            events.add("start " + record.getDownloadedBytes());
        }

        @Override
        public void onPause(String url) {
            events.add("pause");
        }

        @Override
        public void onProgress(String url, long downloadedBytes, long totalBytes) {
            events.add("progress");
        }

        @Override
        public void onFinish(String url, boolean success, String reason) {
            // A null reason becomes the text null, so a clean finish reads finish true null.
            events.add("finish " + success + " " + reason);
        }
    };
    private DownloadStateHelper helper;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.initContext(app);
        AdDatabase.instance = null;
        DataRepository.getInstance().replaceItems(new ArrayList<DownloadItem>());
        server = CommonHelper.getMetaData(app).getString("com.prirato.base.SERVER_URL");
        StubServer.start(server);
        // Clearing before the helper registers this test's listener keeps listeners from earlier
        // tests out of these downloads.
        DownloadStateHelper.clearListeners();
        helper = new DownloadStateHelper(listener);
    }

    /** Runs the service for the start request the app made (the host starts services here). */
    private void runStartedService() throws Exception {
        Intent intent = null;
        // Waits up to 100 × 50 ms for the start request, which may arrive after forwardToService
        // returns; once one is found it stops without sleeping.
        for (int i = 0; i < 100 && intent == null; i++) {
            intent = Shadows.shadowOf(app).getNextStartedService();
            Thread.sleep(intent == null ? 50 : 0);
        }
        assertNotNull("no service started", intent);
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Skips every event that doesn't start with the prefix, so next("pause") passes over any
     * progress events still queued; fails once no event arrives for 20 s.
     */
    private String next(String prefix) throws InterruptedException {
        for (String e; (e = events.poll(20, TimeUnit.SECONDS)) != null; ) {
            if (e.startsWith(prefix)) {
                return e;
            }
        }
        throw new AssertionError("no " + prefix);
    }

    @Test
    public void packageDownloadsPausesAndResumesAfterRestart() throws Exception {
        // The query asks the stub server for a 60000-byte package served with a delay, so the
        // pause can land before the last byte.
        String url = server + "/apk/game.apk?size=60000&delay=15";
        DownloadServiceHelper.getInstance().forwardToService(app, UrlTask.of(MediaType.APP, url, null), new DownloadOptions(), "{\"ad\":\"a1\"}");
        runStartedService();
        assertEquals("start 0", next("start"));
        next("progress");
        DownloadStateHelper.pauseDownload(url);
        next("pause");
        DownloadRecord paused = helper.getRecord(url);
        assertEquals(DownloadItem.TaskState.PAUSED.getCode(), paused.getStatus());
        // A pause mid-file: some bytes on disk and fewer than the total, which the resume below
        // must continue from.
        assertTrue(paused.getDownloadedBytes() > 0 && paused.getDownloadedBytes() < paused.getTotalBytes());

        // the process died while downloading: the item is still PROCESSING when the app starts again
        DownloadItem item = DataRepository.getInstance().getItem(DownloadEngine.normalize(url));
        item.setState(DownloadItem.TaskState.PROCESSING);
        DataRepository.getInstance().save(item);
        // Finds the item still PROCESSING and asks for the service again, so a second start
        // request has to be run.
        DownloadResumer.resumeDownloads();
        runStartedService();
        // Resumes at the paused count: paused at, say, 20000 bytes, the first event of the new run
        // must read start 20000.
        assertEquals("start " + paused.getDownloadedBytes(), next("start"));
        assertEquals("finish true null", next("finish"));
        File file = new File(item.getSaveDir(), "game.apk");
        // The whole file must equal the bytes the server's route builds for this name and size.
        assertArrayEquals(DownloadRoutes.apkOf("game.apk", 60000), Files.readAllBytes(file.toPath()));
        assertEquals(DownloadItem.TaskState.COMPLETED.getCode(), DownloadStateHelper.getDownloadStatus(url));
    }

    @Test
    public void cancelledDownloadLeavesNothing() throws Exception {
        String url = server + "/apk/other.apk?size=60000&delay=15";
        DownloadServiceHelper.getInstance().forwardToService(app, UrlTask.of(MediaType.APP, url, null), null, null);
        runStartedService();
        next("progress");
        // Taken before cancelling, since the cancel removes the item this path comes from.
        File file = DataRepository.getInstance().getItem(DownloadEngine.normalize(url)).getFile();
        DownloadStateHelper.cancelDownload(url);
        // Waits up to 5 s for the status to become -1, the value for a URL with no record.
        for (int i = 0; i < 100 && DownloadStateHelper.getDownloadStatus(url) != -1; i++) {
            Thread.sleep(50);
        }
        assertEquals(-1, DownloadStateHelper.getDownloadStatus(url));
        assertNull(helper.getRecord(url));
        assertFalse(file.exists());
    }

    @Test
    public void refusedDownloadFinishesWithItsReason() throws Exception {
        String url = server + "/apk/notapackage.txt";
        DownloadServiceHelper.getInstance().forwardToService(app, UrlTask.of(MediaType.APP, url, null), null, null);
        runStartedService();
        assertEquals("finish false server refused the download", next("finish"));
        assertEquals(DownloadItem.TaskState.ERROR.getCode(), DownloadStateHelper.getDownloadStatus(url));
    }
}
