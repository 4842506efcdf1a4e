/*
 * Maps media URLs to files in a fixed folder under the app's cache directory: a final name plus a
 * ".tmp" sibling for a download still in progress. Caching as a whole is switched by the download
 * config.
 */
package com.prirato.strategy.base.download;

import android.text.TextUtils;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.download2.DownloadConfig;
import com.prirato.strategy.base.storage.FileHandle;

import java.io.File;

/**
 * The ad-media cache: one file per URL in the app's cache folder "media_cache", downloaded first
 * into a ".tmp" file beside it.
 */
public class DownloadUtils {

    public static File getCacheDir() {
        return new File(AppGlobals.getContext().getCacheDir(), "media_cache");
    }

    public static String fileName(String url) {
        // The name is the URL's hash in hex, "_", then the URL's length, so a 20-character URL
        // gives a name ending in "_20"; a negative hash prints as eight unsigned hex digits.
        return Integer.toHexString(url.hashCode()) + "_" + url.length();
    }

    public static boolean isDownloadable(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isCached(String url) {
        // The empty check runs first, so fileName is never called with null.
        return !TextUtils.isEmpty(url) && getCacheFile(url).exists();
    }

    /** Caching is on unless the download config's "cache_enable" is 0. */
    public static boolean isCacheEnabled() {
        return DownloadConfig.optLong("cache_enable", 1) != 0;
    }

    public static FileHandle getCacheFile(String url) {
        return new FileHandle(new File(getCacheDir(), fileName(url)));
    }

    public static FileHandle getDownloadFile(String url) {
        return new FileHandle(new File(getCacheDir(), fileName(url) + ".tmp"));
    }

    /** What a finished task records as its info: the cache file's path. */
    public static CacheTracker getTracker(String url) {
        // Records the final cache path, not the ".tmp" download path.
        return new CacheTracker(getCacheFile(url).getPath());
    }

    public static class CacheTracker {
        public final String path;

        public CacheTracker(String path) {
            this.path = path;
        }

        public String getInfo() {
            return path;
        }
    }
}
