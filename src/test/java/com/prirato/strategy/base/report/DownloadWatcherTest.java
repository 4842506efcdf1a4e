/*
 * Resets the DownloadWatcher and the data singletons, then downloads an APK built by
 * PromotionInstallDataHelperTest.packageOf, with extra JSON that carries ad_source. It waits until
 * the watcher has registered a DirectoryObserver on the item's save folder. It then calls onEvent
 * with CLOSE_WRITE by hand and waits for DownloadRoutes on StubServer to collect a CPI event. The
 * event's package, event type, URL, ad source and file size must match the download.
 */
package com.prirato.strategy.base.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.FileObserver;

import com.prirato.base.core.CommonHelper;
import com.prirato.server.DownloadRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.data.DataRepository;
import com.prirato.strategy.base.db.AdDatabase;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.download7.DownloadStateHelper;
import com.prirato.strategy.base.promotion.PromotionInstallDataHelperTest;
import com.prirato.strategy.base.records.UrlTask;
import com.prirato.strategy.base.state.DownloadItem;
import com.prirato.strategy.base.task.MediaType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;

import san.download.DownloadOptions;
import san.service.DownloadService;

/** A package finished in the watched Download folder is reported to the CPI tracking server as downloaded. */
@RunWith(RobolectricTestRunner.class)
public class DownloadWatcherTest {

    @Test
    public void finishedPackageInDownloadFolderIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.initContext(app);
        AdDatabase.instance = null;
        // Both the instance and the initialized flag are cleared, so getInstance builds and sets
        // up a fresh watcher.
        DownloadWatcher.instance = null;
        DownloadWatcher.initialized = false;
        DataRepository.getInstance().replaceItems(new ArrayList<DownloadItem>());
        String server = CommonHelper.getMetaData(app).getString("com.prirato.base.SERVER_URL");
        StubServer.start(server);
        DownloadRoutes.publish("watched.apk", PromotionInstallDataHelperTest.packageOf(app.getCacheDir(), "com.example.watched"));
        String url = server + "/apk/watched.apk";

        // The fourth argument is the extra JSON. Its ad_source value must come back in the
        // reported event.
        DownloadService.submit(app, UrlTask.of(MediaType.APP, url, null), new DownloadOptions(), "{\"ad_source\":\"mads\"}");
        Intent intent = Shadows.shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 200 && DownloadStateHelper.getDownloadStatus(url) != DownloadItem.TaskState.COMPLETED.getCode(); i++) {
            Thread.sleep(50);
        }
        DownloadWatcher watcher = DownloadWatcher.getInstance();
        // Observers are added in the background; this polls up to 5 s until at least one is
        // present.
        for (int i = 0; i < 100 && watcher.observers.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The first observer must watch exactly the save folder of the downloaded item.
        DirectoryObserver downloads = watcher.observers.get(0);
        assertEquals(DataRepository.getInstance().getItems(MediaType.APP).get(0).getSaveDir(), downloads.path);

        // the system tells the folder's observer that the file was written to the end
        downloads.onEvent(FileObserver.CLOSE_WRITE, "watched.apk");
        // The report is sent in the background; this polls up to 5 s for the first CPI event.
        for (int i = 0; i < 100 && DownloadRoutes.cpiEvents.isEmpty(); i++) {
            Thread.sleep(50);
        }
        JSONObject event = DownloadRoutes.cpiEvents.get(0);
        assertEquals("com.example.watched", event.getString("package_name"));
        assertEquals(EventType.DOWNLOAD_FINISH.getValue(), event.getInt("event"));
        assertEquals(url, event.getString("download_url"));
        assertEquals("mads", event.getString("ad_source"));
        // file_size must equal the length of the file on disk in the watched folder.
        assertEquals(new File(downloads.path, "watched.apk").length(), event.getLong("file_size"));
        // lastEvent keeps the file of the most recent event the observer handled.
        assertTrue(downloads.lastEvent.getFile().getPath().endsWith("watched.apk"));
    }
}
