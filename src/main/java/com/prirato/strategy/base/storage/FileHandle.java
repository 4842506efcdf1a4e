/*
 * Wraps one java.io.File for the download area. Queries go straight to the File, while open, read,
 * write, finish and close manage at most one stream at a time. open first closes whatever stream
 * was open, read and write throw when the matching stream is absent, and finish makes written data
 * durable before closing. isApk checks the first four bytes for the zip local-header signature.
 */
package com.prirato.strategy.base.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The download area's handle on one file or folder: path queries, the folder's children, and one
 * stream at a time opened for reading or writing.
 */
public class FileHandle {

    public enum AccessMode {
        Read, Write
    }

    /**
     * The four bytes every zip local file header begins with; an apk is a zip, so this is the test
     * isApk uses.
     */
    private static final byte[] ZIP_MAGIC = {'P', 'K', 3, 4};

    public final File file;
    /**
     * After open, at most one of in and out is non-null; after close, both are null.
     */
    private InputStream in;
    private FileOutputStream out;

    public FileHandle(File file) {
        this.file = file;
    }

    public static FileHandle of(String path) {
        return new FileHandle(new File(path));
    }

    /** The same handle as {@link #of}, the name the promotion helpers use. */
    public static FileHandle fromPath(String path) {
        return of(path);
    }

    /** The same handle as {@link #of}, the name the install activity uses. */
    public static FileHandle readFile(String path) {
        return of(path);
    }

    /** The file of a download's content id (a multi-part download's parts write into it): in the media cache. */
    public static FileHandle forContentId(String contentId) {
        // The path is <cache dir>/media_cache/<contentId>. The folder is not created here, and the
        // call relies on AppGlobals holding a Context.
        return new FileHandle(new File(new File(com.prirato.strategy.base.device2.AppGlobals.getContext().getCacheDir(), "media_cache"), contentId));
    }

    public String getPath() {
        return file.getPath();
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public String getName() {
        return file.getName();
    }

    public long getSize() {
        // File.length gives 0 for a missing file, so a size of 0 does not prove that the file
        // exists.
        return file.length();
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean canWrite() {
        return file.canWrite();
    }

    /** Null at the file system's root. */
    public FileHandle getParent() {
        File parent = file.getParentFile();
        return parent == null ? null : new FileHandle(parent);
    }

    /** Null when this is not a folder or it cannot be listed. */
    public FileHandle[] listFiles() {
        File[] children = file.listFiles();
        if (children == null) {
            return null;
        }
        FileHandle[] handles = new FileHandle[children.length];
        for (int i = 0; i < children.length; i++) {
            handles[i] = new FileHandle(children[i]);
        }
        return handles;
    }

    /** A file that starts as a zip archive does, or a split-apk folder holding such a base.apk. */
    public boolean isApk() {
        if (file.isDirectory()) {
            // A folder counts only through its base.apk; a folder without one fails the isFile
            // check in the recursive call.
            return new FileHandle(new File(file, "base.apk")).isApk();
        }
        if (!file.isFile()) {
            return false;
        }
        byte[] head = new byte[ZIP_MAGIC.length];
        try (InputStream stream = new FileInputStream(file)) {
            int n = 0;
            // read may return fewer bytes than asked, so this loops until four are in; a file
            // shorter than four bytes hits end of stream and is not an apk.
            while (n < head.length) {
                int read = stream.read(head, n, head.length - n);
                if (read < 0) {
                    return false;
                }
                n += read;
            }
        } catch (IOException e) {
            return false;
        }
        return java.util.Arrays.equals(head, ZIP_MAGIC);
    }

    /** Write mode starts the file anew. */
    public void open(AccessMode mode) throws IOException {
        // Closing first means that reopening in the other mode never leaves an old stream open.
        close();
        if (mode == AccessMode.Read) {
            in = new FileInputStream(file);
        } else {
            out = new FileOutputStream(file);
        }
    }

    /** -1 at the end of the file. */
    public int read(byte[] buffer) throws IOException {
        if (in == null) {
            throw new IOException("not open for reading: " + file);
        }
        // Returns how many bytes were read, which may be fewer than the buffer holds.
        return in.read(buffer);
    }

    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (out == null) {
            throw new IOException("not open for writing: " + file);
        }
        out.write(buffer, offset, count);
    }

    /** Puts what was written on the disk, then closes. */
    public void finish() {
        if (out != null) {
            try {
                // sync makes the written bytes durable before close; a sync failure is ignored and
                // close still runs.
                out.getFD().sync();
            } catch (IOException ignored) {
            }
        }
        close();
    }

    public void close() {
        closeQuietly(in);
        closeQuietly(out);
        in = null;
        out = null;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
