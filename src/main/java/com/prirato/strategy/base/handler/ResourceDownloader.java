/*
 * Blocking download of one URL into the local file that ReportHelper.getLocalFilePath maps it to;
 * it does network I/O, so run it off the main thread. Only a 200 answer is saved, and the body
 * goes to a .part file that is renamed into place at the end, so the target name never points at a
 * half-written body. Errors are logged and the .part file is removed.
 */
package com.prirato.strategy.base.handler;

import android.content.Context;

import com.prirato.strategy.base.helper.ReportHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads one of a scene's page files to where ReportHelper.getLocalFilePath keeps it, for the page's WebView to serve. */
public class ResourceDownloader implements Runnable {
    private final Context context;
    private final String url;

    public ResourceDownloader(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void run() {
        File target = new File(ReportHelper.getLocalFilePath(context, url));
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            // Parent folders follow the URL's host and path, so they are created before writing.
            target.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any other status is logged and nothing is written; the finally block still
            // disconnects.
            if (connection.getResponseCode() != 200) {
                Logger2.log("ResourceDownloader", url + " answered " + connection.getResponseCode());
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // If the rename fails the partial copy is removed so no stray .part file remains.
            if (!part.renameTo(target)) {
                part.delete();
            }
        } catch (Exception e) {
            Logger2.log("ResourceDownloader", "download " + url + " failed: " + e);
            part.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
