/*
 * When a watched folder sees a finished file, notifyObservers checks that it is a readable
 * package. It then looks up the download item saved at that path for its URL and reports a
 * download finish.
 */
package com.prirato.strategy.base.report;

import android.content.Context;
import android.util.Pair;

import com.prirato.strategy.base.data.DataRepository;
import com.prirato.strategy.base.device2.AppInfoParser;
import com.prirato.strategy.base.state.DownloadItem;
import com.prirato.strategy.base.storage.FileHandle;
import com.prirato.strategy.base.task.MediaType;

import java.io.File;

/**
 * The download folders: where they may be under the external storage (candidatePaths), the two
 * watched (dirPair: the default Download folder and the newest candidate), and what a finished
 * package there means: a download to report (DownloadReporter, with the URL of the download
 * service's item saved there).
 */
public class PathRegistry {
    public static String[] candidatePaths = {"/Download", "/Downloads", "/download"};
    public static Pair<String, String> dirPair;

    /**
     * Stops quietly unless the file exists as a regular file named *.apk and its package info
     * parses.
     */
    public static void notifyObservers(Context context, DirectoryObserver.WatchEvent event) {
        File file = event.getFile();
        if (!file.isFile() || !file.getName().endsWith(".apk")) {
            return;
        }
        AppInfo info = AppInfoParser.parseAppInfo(FileHandle.of(file.getPath()));
        if (info == null) {
            return;
        }
        String url = null;
        // Compares full paths, and the last matching item wins. With no match the report goes out
        // with a null URL.
        for (DownloadItem item : DataRepository.getInstance().getItems(MediaType.APP)) {
            if (item.getFilePath().equals(file.getPath())) {
                url = item.getUrl();
            }
        }
        // Sends the package's name, versions, the file's name and length, and the finish event
        // code.
        DownloadReporter.reportDownloadEvent(context, info.getPackageName(), info.getVersionName(), info.getVersionCode(), "",
                file.getName(), url, file.length(), 0, EventType.DOWNLOAD_FINISH.getValue());
    }
}
