/*
 * put, saveStream and saveBitmap share one write path: tempFor makes a temp file in the folder,
 * and commit renames it onto the key's hashed name. A reader through get or getFile therefore sees
 * either the whole old file or the whole new one. Every commit, whether its rename worked or not,
 * queues trim on the executor. trim measures every file in the folder, so temp files in flight
 * count toward maxSize too.
 */
package com.prirato.strategy.base.disk;

import android.graphics.Bitmap;

import com.prirato.strategy.base.api.DiskCache;
import com.prirato.strategy.base.util2.Logger2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;

/**
 * Files by key in one folder (the image loader's disk cache, and the cache of creative files): each
 * key's file is named by the SHA-256 of the key and written whole before it replaces the old one.
 * After each write the oldest files are removed, on the loader's executor, until the folder holds at
 * most maxSize bytes.
 */
public class DefaultDiskCache implements DiskCache {
    public final File dir;
    public final long maxSize;
    public final ExecutorService executor;

    public DefaultDiskCache(File dir, long maxSize, ExecutorService executor) {
        this.dir = dir;
        this.maxSize = maxSize;
        this.executor = executor;
    }

    @Override
    public Object get(String key) {
        File file = getFile(key);
        try {
            // The whole file is read into memory, and an I/O error reads as a miss.
            return file == null ? null : Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void put(String key, byte[] bytes) {
        try {
            // A failure is only logged, so the caller cannot tell it from a success.
            saveStream(key, new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            Logger2.warn("DefaultDiskCache", "put failed: " + e);
        }
    }

    /** The key's file, or null when it holds none. */
    public File getFile(String key) {
        File file = fileFor(key);
        // isFile, so a missing key or a directory at that name gives null.
        return file.isFile() ? file : null;
    }

    public boolean saveBitmap(String key, Bitmap bitmap) throws IOException {
        File tmp = tempFor(key);
        try (OutputStream out = new FileOutputStream(tmp)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return false;
            }
        }
        return commit(tmp, key);
    }

    public boolean saveStream(String key, InputStream source) throws IOException {
        File tmp = tempFor(key);
        // The source stream is closed here too, whether the copy works or fails.
        try (InputStream in = source; OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return commit(tmp, key);
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File tempFor(String key) throws IOException {
        // Creates the folder on first use. The temp file lives in the same folder so that the
        // rename stays on one file system.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The hash name is the temp prefix and createTempFile adds a unique part, so concurrent
        // saves of one key never share a temp file.
        return File.createTempFile(fileFor(key).getName(), ".tmp", dir);
    }

    private boolean commit(File tmp, String key) {
        // A failed rename deletes the temp, so no stray file is left counted in the folder's size.
        boolean ok = tmp.renameTo(fileFor(key));
        if (!ok) {
            tmp.delete();
        }
        // The trim runs on the shared executor rather than on the writer's thread.
        executor.execute(this::trim);
        return ok;
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // Oldest modification first. E.g. maxSize 100 and files of 60, 50 and 40 bytes from
        // oldest: the total is 150, removing the 60 leaves 90, and the loop stops.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; total > maxSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File fileFor(String key) {
        try {
            // Always 64 hex characters, so any key, whatever characters it holds, maps to a valid
            // file name.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is an algorithm every Java platform must provide, so this is not expected to
            // be thrown.
            throw new IllegalStateException(e);
        }
    }
}
