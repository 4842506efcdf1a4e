/*
 * Collects storage helpers: free-space queries, an app directory on a given storage root,
 * recursive delete, size text and buckets, FileHandle copying and path-name parsing.
 * getAvailableBytes does the shared space calculation and returns 0 on any error. The copy methods
 * open the handles themselves, pump data through a fixed buffer and close in finally.
 * getSizeBucketLabel builds its labels with formatSize and expects its steps sorted ascending.
 */
package com.prirato.strategy.base.device2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.prirato.strategy.base.storage.AppContextInfo;
import com.prirato.strategy.base.storage.FileHandle;
import com.prirato.strategy.base.util2.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class StorageUtils {

    public static long getExternalAvailableSize() {
        final String state = Environment.getExternalStorageState();

        // Is it available?
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            // Any state other than mounted, including mounted read-only, reports 0 free bytes.
            return 0;
        }

        return getAvailableBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public static long getAppDataAvailableSize(Context context) {
        // Free space of the partition holding the app's data; any StatFs failure gives 0.
        return getAvailableBytes(context.getFilesDir().getAbsolutePath());
    }


    public static File getExternalAppDir(Context context, String sdPath) {
        // The child starts with a slash, but File(parent, child) joins them with one separator.
        // For example, "/storage/sd" becomes "/storage/sd/Android/data/" followed by the package
        // name.
        return new File(sdPath, "/Android/data/" + context.getPackageName());
    }

    public static void deleteRecursively(File file) {
        // Only directories are handled: a plain file passed in is left alone, though files inside
        // a directory are deleted.
        if (file == null || !file.exists() || !file.isDirectory()) {
            return;
        }

        for (File child : file.listFiles()) {
            if (child.isFile()) {
                child.delete();
            } else if (child.isDirectory()) {
                deleteRecursively(child);
            }
        }
        // The directory is deleted last, after its contents, because a non-empty directory cannot
        // be removed.
        file.delete();
    }

    public static long getAvailableBytes(String path) {
        long sdAvailSize = 0;
        try {
            final StatFs stat = new StatFs(path);
            final long blockSize = stat.getBlockSize();
            final long availableBlocks = stat.getAvailableBlocks();
            // The product is computed in long, so large partitions do not overflow. For example,
            // 1,000,000 blocks of 4096 bytes give 4,096,000,000.
            sdAvailSize = availableBlocks * blockSize;
        } catch (Exception e) {
        }
        return sdAvailSize;
    }

    public static String formatSize(float size) {
        // Picks the largest 1024-based unit the size reaches. For example, 1,572,864 passes the K
        // and M tests, so it is divided by 1,048,576 to 1.5 and formatted with "#.#" and the M
        // suffix. Below 1024 no suffix is added.
        long units = 1L;
        String unitName = "";
        if(size>=1024)
        {
            units = 1024L;
            unitName = "K";
        }
        if(size>=1024L * 1024L)
        {
            units = 1024L * 1024L;
            unitName = "M";
        }
        if(size>=1024L * 1024L *1024L)
        {
            units = 1024L * 1024L *1024L;
            unitName = "G";
        }
        return StringUtils.formatDecimal("#.#", size/units)+unitName;
    }

    /**
     * Ascending thresholds from 10K to 200G; getSizeBucketLabel depends on this order.
     */
    public static final long[] SIZE_STEPS = new long[]{
            1024L * 10,
            1024L * 50,
            1024L * 100,
            1024L * 300,
            1024L * 500,
            1024L * 1024,
            1024L * 1024 * 2,
            1024L * 1024 * 3,
            1024L * 1024 * 5,
            1024L * 1024 * 10,
            1024L * 1024 * 15,
            1024L * 1024 * 20,
            1024L * 1024 * 30,
            1024L * 1024 * 50,
            1024L * 1024 * 100,
            1024L * 1024 * 300,
            1024L * 1024 * 500,
            1024L * 1024 * 1024,
            1024L * 1024 * 1024 * 2,
            1024L * 1024 * 1024 * 3,
            1024L * 1024 * 1024 * 5,
            1024L * 1024 * 1024 * 10,
            1024L * 1024 * 1024 * 20,
            1024L * 1024 * 1024 * 30,
            1024L * 1024 * 1024 * 50,
            1024L * 1024 * 1024 * 100,
            1024L * 1024 * 1024 * 200};

    public static String getSizeBucket(long size) {
        return getSizeBucketLabel(size, SIZE_STEPS);
    }

    /**
     * Finds the first step the size is below and uses the previous step as the lower bound. For
     * example, 61,440 skips 10K and 50K and stops at 100K, giving a range from 50K up to 100K. A
     * size below the first step gets only an upper bound, and one at or above the last step gets
     * only a lower bound.
     */
    public static String getSizeBucketLabel(long size, long[] steps) {
        for (int i = 0; i < steps.length; i++) {
            if(size>=steps[i])
                continue;
            return (i==0)?"<"+formatSize(steps[i]):">="+formatSize(steps[i-1])+", <"+formatSize(steps[i]);
        }
        return ">="+formatSize(steps[steps.length-1]);
    }


    public static String getAppKey(Context context) {
        return AppContextInfo.getInstance(context).appKey;
    }

    /**
     * Returns the path to the "external files" directory on a SD card
     * 获取SD卡上的指定上层目录
     *
     * @param context
     * @param sdPath  父目录
     * @return
     */
    public static File getExternalFilesDirFor(Context context, String sdPath) {
        File appFiles = null;
        // From KitKat on, the first per-volume external files directory whose absolute path starts
        // with sdPath is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            try {
                File[] files = context.getExternalFilesDirs(null);
                for (File file : files) {
                    if (file != null && file.getAbsolutePath().startsWith(sdPath)) {
                        appFiles = file;
                        break;
                    }
                }
            } catch (NoSuchMethodError ignored) {
            } catch (SecurityException ex) {
            } catch (NullPointerException ex) {
            }
        }
        // When nothing matched or the lookup threw, the path is built as
        // sdPath/Android/data/package, which may not exist yet.
        if (appFiles == null) {
            try {
                if (Build.VERSION.SDK_INT < 19) {
                    // The result is not used; the directory is always built from sdPath below.
                    context.getExternalFilesDir(null);
                }
            } catch (NoSuchMethodError ignored) {
            } catch (SecurityException ex) {
            }
            appFiles = getExternalAppDir(context, sdPath);
        }
        return appFiles;
    }

    private static final int BUFFER_SIZE = 16384;

    /**
     * Throws for a missing source; copy errors after opening are logged and rethrown as an
     * IOException.
     */
    public static void copyStream(final FileHandle src, final FileHandle dst) throws IOException {
        // A null or missing source throws an unchecked RuntimeException, not an IOException,
        // before either handle is opened.
        if (src == null) {
            throw new RuntimeException("source file is null.");
        }
        if (!src.exists()) {
            throw new RuntimeException("source file[" + src.getPath() + "] is not exists.");
        }

        try {
            src.open(FileHandle.AccessMode.Read);
            dst.open(FileHandle.AccessMode.Write);
            // Copies in 16 KiB chunks until read returns -1, and each write uses only the bytes
            // actually read.
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytes;
            while ((bytes = src.read(buffer)) != -1) {
                dst.write(buffer, 0, bytes);
            }
        } catch (Exception e) {
            Logger2.debug("FileUtils","copy exception=" + e.getMessage());
            // An IOException keeps its type; any other exception is wrapped in one with the
            // original as its cause.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e);
        } finally {
            // Both handles are closed after success or failure alike.
            src.close();
            dst.close();
        }
    }


    /**
     * Unlike copyStream, the destination is flushed but not closed, so the caller keeps ownership
     * of it. There is no existence check, and exceptions propagate unchanged.
     */
    public static void writeTo(final FileHandle src, OutputStream dst) throws IOException {
        try {
            src.open(FileHandle.AccessMode.Read);
            byte[] buffer = new byte[1024 * 4];
            int bytes;
            while ((bytes = src.read(buffer)) != -1) {
                dst.write(buffer, 0, bytes);
            }
            dst.flush();
        } finally {
            src.close();
        }
    }


    public static void copyAndClose(final FileHandle src, final FileHandle dst) throws IOException {
        copyStream(src, dst);
        // finish runs on src only after a successful copy, because copyStream throws before this
        // line on any failure.
        src.finish();
    }


    /**
     * Strips the directory part, then the last extension. For example, "/data/app/x/base.apk"
     * gives "base" and "archive.tar.gz" gives "archive.tar". A name with no dot is returned whole.
     */
    public static String getBaseName(String path) {
        if (path == null) {
            return null;
        }

        String path2 = path;
        int idx = path2.lastIndexOf(File.separatorChar);
        if (idx >= 0) {
            path2 = path2.substring(idx + 1);
        }

        idx = path2.lastIndexOf('.');
        if (idx >= 0) {
            path2 = path2.substring(0, idx);
        }

        return path2;
    }

    public static String getExtension(String filename) {
        if (filename != null && filename.length() > 0) {
            int index = filename.lastIndexOf('.');
            // Needs a dot that is not the last character. For example, "a.txt" gives "txt", while
            // "a." or "noext" gives "".
            if (index > -1 && (index < filename.length() - 1)) {
                return filename.substring(index + 1);
            }
        }
        return "";
    }
}
