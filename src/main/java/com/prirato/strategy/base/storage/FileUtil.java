package com.prirato.strategy.base.storage;

import com.prirato.strategy.base.strings.StringLookup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public final class FileUtil {

    static {
        StringLookup.getString1();
    }

    /**
     * Resolves a file, relative to parent if one is given.
     *
     * @param parent  The parent directory, or {@code null} to use the path alone.
     * @param relPath The path of the resolved file, relative to parent if one is given.
     * @param mkdirs  Whether the file must exist, creating it if missing.
     * @return The resolved file, or {@code null}.
     */
    public static synchronized File resolveFile(File parent, String relPath, boolean mkdirs) {
        if (relPath == null) {
            return null;
        }
        File resolved = null;

        if (parent != null && parent.isDirectory()) {
            resolved = new File(parent, relPath);
        } else if (parent == null) {
            resolved = new File(relPath);
        }

        if (mkdirs && !ensureFileExists(resolved)) {
            return null;
        }
        return resolved;
    }

    /**
     * Ensures that a given file path exists in the file system.
     *
     * @param file File to test for existence and create if it doesn't exist.
     * @return Whether the file exists.
     */
    public static boolean ensureFileExists(File file) {
        try {
            return file.exists() || file.createNewFile();
        } catch (Exception | Error ignore) {
        }
        return false;
    }


    /**
     * Writes a byte array to a file. Exceptions and errors are ignored.
     *
     * @param data   Data to write.
     * @param parent The directory in which to write the file.
     * @param name   Filename to which to write the data.
     * @param append Whether to append or overwrite.
     */
    public static void writeBytes(byte[] data, File parent, String name, boolean append) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(resolveFile(parent, name, true), append);
            fos.write(data);
            fos.flush();
        } catch (Exception | Error ignore) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception | Error ignore) {
            }
        }
    }

    /**
     * Writes a string to a file. Exceptions and errors are ignored.
     *
     * @param data   Data to write.
     * @param parent The directory in which to write the file.
     * @param name   Filename to which to write the data.
     * @param append Whether to append or overwrite.
     */
    public static void writeString(String data, File parent, String name, boolean append) {
        writeBytes(data.getBytes(), parent, name, append);
    }

    /**
     * Reads a file into a string and returns it.
     *
     * @param file File to read into a string.
     * @return A string composed of the contents of the file.
     */
    public static String readFileToString(File file) {
        FileInputStream inputStream = null;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            inputStream = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception | Error ignore) {
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception | Error ignore) {
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception | Error ignore) {
            }
        }
        return null;
    }
}
