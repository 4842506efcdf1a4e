/*
 * Builds a real APK with aapt and publishes it on StubServer at the server URL taken from the
 * app's meta-data. It downloads the APK through DownloadService, started by hand under
 * Robolectric, and waits until DownloadStateHelper reports COMPLETED. getDownloadedAppItem must
 * then return that package with version 7 and the file path the repository stored. After the pkg_
 * count in CloudConfig's preferences is set to 3, it must return null. The AdDatabase instance and
 * the repository's items are reset first, so downloads from earlier tests do not count.
 */
package com.prirato.strategy.base.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.prirato.base.core.CommonHelper;
import com.prirato.server.DownloadRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.data.DataRepository;
import com.prirato.strategy.base.db.AdDatabase;
import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.download2.CloudConfig;
import com.prirato.strategy.base.download7.DownloadStateHelper;
import com.prirato.strategy.base.downloader.DownloadEngine;
import com.prirato.strategy.base.records.UrlTask;
import com.prirato.strategy.base.report.AppInfo;
import com.prirato.strategy.base.state.DownloadItem;
import com.prirato.strategy.base.task.MediaType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import san.download.DownloadOptions;
import san.service.DownloadService;

/** A package downloaded through the download service is picked for the install promotion, until its cap. */
@RunWith(RobolectricTestRunner.class)
public class PromotionInstallDataHelperTest {

    /** A real package of another app (aapt, as the build uses it), as an app store would serve it. */
    public static byte[] packageOf(File dir, String packageName) throws Exception {
        // The manifest holds only the package name, versionCode 7 and an application label, which
        // is enough for aapt to build an installable package.
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\" android:versionCode=\"7\"><application android:label=\"Promoted\"/></manifest>").getBytes());
        File apk = new File(dir, "out.apk");
        // Needs aapt on the PATH and framework-res.apk at that path. -f overwrites, -M names the
        // manifest, -I links against the framework and -F names the output APK.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        // A nonzero exit from aapt fails the test before any bytes are served.
        assertEquals(0, aapt.waitFor());
        return Files.readAllBytes(apk.toPath());
    }

    @Test
    public void downloadedPackageIsPickedUntilItsShowCap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.initContext(app);
        AdDatabase.instance = null;
        DataRepository.getInstance().replaceItems(new ArrayList<DownloadItem>());
        String server = CommonHelper.getMetaData(app).getString("com.prirato.base.SERVER_URL");
        StubServer.start(server);
        // With an empty repository, nothing is picked.
        assertNull(PromotionInstallDataHelper.getDownloadedAppItem());

        DownloadRoutes.publish("promoted.apk", packageOf(app.getCacheDir(), "com.example.promoted"));
        String url = server + "/apk/promoted.apk";
        // submit only sends an intent. Robolectric does not run services on its own, so the
        // started intent is taken back and the service is created and given startCommand with
        // start id 1.
        DownloadService.submit(app, UrlTask.of(MediaType.APP, url, null), new DownloadOptions(), null);
        Intent intent = Shadows.shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        // Polls up to 200 times, 50 ms apart (about 10 s), until the URL's download state is
        // COMPLETED.
        for (int i = 0; i < 200 && DownloadStateHelper.getDownloadStatus(url) != DownloadItem.TaskState.COMPLETED.getCode(); i++) {
            Thread.sleep(50);
        }

        AppInfo picked = PromotionInstallDataHelper.getDownloadedAppItem();
        assertNotNull(picked);
        assertEquals("com.example.promoted", picked.getPackageName());
        assertEquals(7, picked.getVersionCode());
        // The repository is keyed by the normalized URL, so the item is looked up through
        // DownloadEngine.normalize.
        assertEquals(DataRepository.getInstance().getItem(DownloadEngine.normalize(url)).getFilePath(), picked.getFilePath());

        // commit writes at once, so the next pick sees the count. A count of 3 is enough for the
        // package to be left out.
        CloudConfig.prefs().edit().putInt("pkg_com.example.promoted", 3).commit();
        assertNull(PromotionInstallDataHelper.getDownloadedAppItem());
    }
}
