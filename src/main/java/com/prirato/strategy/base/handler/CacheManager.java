/*
 * Process-wide image cache that keeps one file per key in the app cache folder prirato_float. The
 * singleton is created lazily and does nothing until init builds its FileCache, so diskCache stays
 * null before that first call. FileCache turns each key into a file name through
 * SignUtils.generateSign, writes bitmaps as PNG and streams through a temporary .part file, and
 * reads back by checking whether that final file exists.
 */
package com.prirato.strategy.base.handler;

import android.content.Context;
import android.graphics.Bitmap;

import com.prirato.strategy.base.image.ResourceCache;
import com.prirato.strategy.base.util.SignUtils;
import com.prirato.strategy.base.util.StreamHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/** The float entrances' image cache: one file a URL under the app's cache folder prirato_float; init must run first. */
public class CacheManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile CacheManager instance;

    public boolean initialized;
    /**
     * Null until init runs, so callers reading it earlier get null.
     */
    public ResourceCache diskCache;

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized and guarded by initialized, so repeated or concurrent calls build the cache
     * once and later contexts are ignored.
     */
    public synchronized void init(Context context) {
        if (!initialized) {
            diskCache = new FileCache(new File(context.getCacheDir(), "prirato_float"));
            initialized = true;
        }
    }

    static class FileCache implements ResourceCache {
        private final File dir;

        FileCache(File dir) {
            this.dir = dir;
        }

        private File fileOf(String key) {
            // Saving and reading both name the file this way, so they meet only if generateSign
            // gives the same name for the same key.
            HashMap<String, Object> name = new HashMap<>();
            name.put("key", key);
            return new File(dir, SignUtils.generateSign(name));
        }

        @Override
        public boolean saveBitmap(String key, Bitmap bitmap) throws IOException {
            // The folder may not exist yet or may have been cleared with the app's cache, so it is
            // created before each write.
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(fileOf(key))) {
                // PNG is lossless, so the quality 100 has no effect; the result is compress's
                // success flag.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        @Override
        public boolean saveStream(String key, InputStream source, StreamHelper.CopyProgressListener callback) throws IOException {
            dir.mkdirs();
            // Bytes go to a sibling .part file first, so getFile, which checks only the final
            // name, never sees a half-written copy.
            File part = new File(dir, fileOf(key).getName() + ".part");
            long copied = 0;
            try (InputStream in = source; OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    copied += n;
                    if (callback != null) {
                        // The listener gets the running total, not the chunk size: after chunks of
                        // 8192 and 100 bytes it hears 8192 and then 8292.
                        callback.onCopied(copied);
                    }
                }
            }
            // Only a successful rename makes the data visible under the key; false means the bytes
            // stayed under the .part name.
            return part.renameTo(fileOf(key));
        }

        /** The key's file, or null where nothing is kept under it. */
        @Override
        public File getFile(String key) {
            File file = fileOf(key);
            return file.exists() ? file : null;
        }

        @Override
        public void clear() {
            // listFiles returns null when the folder does not exist, so clearing an unused cache
            // does nothing.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
}
