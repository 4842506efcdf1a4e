/*
 * Small file helpers: resolving a file under an optional parent directory and creating it, and
 * reading a whole text file into one string. Failures come back as null or false rather than as
 * exceptions.
 */
package com.prirato.strategy.base.util2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public final class FileUtil
{
    /**
     * Resolves pathname against parent only when parent is an existing directory, or as a bare
     * path when parent is null; a parent that is not a directory gives null. The file is then
     * created if absent, and a failed creation (including for a null file) also gives null.
     * Synchronization on the class keeps concurrent callers from racing between the exists check
     * and createNewFile.
     */
    public static synchronized File getOrCreateFile(File parent, String pathname) {
        if (pathname == null) {
            return null;
        }
        File file = null;
        if (parent != null && parent.isDirectory()) {
            file = new File(parent, pathname);
        }
        else if (parent == null) {
            file = new File(pathname);
        }
        else {
            file = null;
        }
        if (!createFileIfAbsent(file)) {
            file = null;
        }
        return file;
    }

    /**
     * Any Exception or Error, including one from a null file, gives false. An existing entry of
     * any kind counts as present.
     */
    public static boolean createFileIfAbsent(File file) {
        try {
            if (file.exists()) {
                return true;
            }
            return file.createNewFile();
        }
        catch (Exception | Error ex) {
            return false;
        }
    }

    /**
     * Lines are joined without separators, so "a\nb" reads as "ab". Bytes are decoded with the
     * platform default charset. A read failure returns null.
     */
    public static String readFileText(File obj) {
        final StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(obj);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            while (true) {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            return sb.toString();
        }
        catch (Exception | Error ex) {
            
        }
        finally {
            try {
                fileInputStream.close();
            }
            catch (Exception | Error ex2) {}
            try {
                bufferedReader.close();
            }
            catch (Exception | Error ex3) {}
        }
        return null;
    }
}
