/*
 * Extracts every entry of a zip file under a target directory and returns a pair of a success flag
 * and an error message. Each entry's canonical path is checked by ensureInside before anything is
 * created, so an entry resolving outside the root aborts the extraction. The first exception of
 * any kind stops the loop and becomes (false, message). Files already written stay in place, and
 * the zip is closed in finally either way.
 */
package com.prirato.strategy.base.device2;

import android.util.Pair;

import com.safedk.android.internal.partials.LottieFilesBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    public static Pair<Boolean, String> unzipTo(String zipFilePath, String targetDir){
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFilePath);
            // The canonical form resolves ".." and links, so the prefix test in ensureInside
            // compares real paths.
            String targetRoot = new File(targetDir).getCanonicalPath();

            for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String zipEntryName = entry.getName();
                if(entry.isDirectory()){
                    //处理压缩文件包含文件夹的情况
                    zipEntryName = zipEntryName.substring(0, zipEntryName.length()-1);
                    File dir = new File(targetDir + File.separator + zipEntryName);
                    ensureInside(dir, targetRoot);
                    dir.mkdirs();
                    continue;
                }

                File targetFile = new File(targetDir + File.separator + zipEntryName);
                ensureInside(targetFile, targetRoot);
                // Parent folders are created for files whose directory entries are absent or come
                // later in the archive.
                if (!targetFile.getParentFile().exists()) {
                    targetFile.getParentFile().mkdirs();
                }

                targetFile.createNewFile();
                FileOutputStream fout = LottieFilesBridge.fileOutputStreamCtor(targetFile);

                byte[] buffer = new byte[1024 * 4];
                InputStream entryIn = zip.getInputStream(entry);
                if (entryIn != null) {
                    int len = 0;
                    // Flushes after each 4 KiB chunk. The entry stream and the output are closed
                    // per entry, so open handles do not pile up across entries.
                    while (-1 != (len = entryIn.read(buffer))) {
                        fout.write(buffer, 0, len);
                        fout.flush();
                    }
                    DeviceUtils.closeQuietly(entryIn);
                }
                DeviceUtils.closeQuietly(fout);
            }
        } catch (Exception e) {
            return new Pair<>(false, e.getMessage());
        } finally {
           closeZip(zip);
        }
        // Success carries a null message.
        return new Pair<>(true, null);
    }

    // Rejects entries whose path resolves outside the target directory.
    private static void ensureInside(File file, String targetRoot) throws IOException {
        String path = file.getCanonicalPath();
        // Appending the separator keeps a sibling such as /data/out2 from passing as inside
        // /data/out; the root itself is allowed.
        if (!path.equals(targetRoot) && !path.startsWith(targetRoot + File.separator)) {
            throw new IOException("Zip entry outside target dir: " + file.getPath());
        }
    }

    public static void closeZip(ZipFile zip) {
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException e) {
            }
        }
    }
}
