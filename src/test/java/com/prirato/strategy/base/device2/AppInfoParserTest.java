/*
 * Checks that AppInfoParser reads a folder holding a base apk and one split. The package name and
 * label come from the base apk's manifest, the split names come from the other files' names, and
 * the size is the sum of all the files. The folder lives under the app's cache dir, and
 * AppGlobals.context is set before parsing.
 */
package com.prirato.strategy.base.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prirato.strategy.base.report.AppInfo;
import com.prirato.strategy.base.storage.FileHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppInfoParserTest {

    @Test
    public void splitApkFolderGivesPackageSplitsAndSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.context = app;
        File dir = new File(app.getCacheDir(), "download/app");
        dir.mkdirs();
        // The build's own resource package is an apk with the app's manifest.
        File base = new File(dir, "base.apk");
        // Files.copy without a replace option throws if base.apk already exists, so the folder
        // must start empty.
        Files.copy(new File("target/res/resources.ap_").toPath(), base.toPath());
        try (FileOutputStream split = new FileOutputStream(new File(dir, "split_config.xhdpi.apk"))) {
            // The split's content is ten zero bytes, and only its name and length are asserted on.
            split.write(new byte[10]);
        }

        AppInfo info = AppInfoParser.parseAppInfo(FileHandle.of(dir.getPath()));
        assertEquals(app.getPackageName(), info.getPackageName());
        assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(), info.getName());
        // The split name is the file name without its .apk ending.
        assertEquals(Collections.singletonList("split_config.xhdpi"), info.getSplitNames());
        // Worked: the size is the base apk's length plus the split's 10 bytes.
        assertEquals(base.length() + 10, info.getFileSize());
        assertTrue(info.isApkValid());
    }
}
