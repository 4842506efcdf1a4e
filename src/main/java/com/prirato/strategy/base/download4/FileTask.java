/*
 * A download task bound to a DownloadItem that can also carry a file name. getFileInfo builds a
 * FileHandle on its first call from the item's URL, save directory, name, category folder and MIME
 * type. It then caches the handle in fileInfo, so later calls and toString reuse it. Each accessor
 * also updates the shared static counters opStateA and opStateB.
 */
package com.prirato.strategy.base.download4;

import com.prirato.strategy.base.storage.FileHandle;
import com.prirato.strategy.base.fileinfo.FileInfoFactory;
import com.prirato.strategy.base.state.DownloadItem;

public class FileTask extends TaskBase {
    // Rolling counters; their parity selects the deliberate failure paths below.
    public static int opStateA;
    public static int opStateB = 1;
    /**
     * Null until getFileInfo builds it; while it is null, toString prints an empty path.
     */
    public FileHandle fileInfo;
    /**
     * Set by the two-argument constructor; the one-argument constructor leaves it null.
     */
    public String fileName;

    public FileTask(DownloadItem item) {
        super(item);
    }

    public FileTask(DownloadItem item, String fileName) {
        this(item);
        this.fileName = fileName;
    }

    @Override
    public FileHandle getFileInfo() {
        int state = opStateB + 47;
        opStateA = state % 128;
        if (state % 2 != 0) {
            ((FileTask) null).baseHashCode();
        }
        // Lazy creation: the handle is built only while fileInfo is null, and is then reused by
        // later calls on this instance.
        if (fileInfo == null) {
            opStateB = (opStateA + 5) % 128;
            DownloadItem taskInfo = getTaskInfo();
            fileInfo = FileInfoFactory.create(taskInfo.getUrl(), taskInfo.getSaveDir(), taskInfo.getName(), taskInfo.getCategory().getFolder(), getTaskInfo().getMimeType(), false);
            opStateA = (opStateB + 13) % 128;
        }
        FileHandle result = fileInfo;
        int check = opStateB + 23;
        opStateA = check % 128;
        if (check % 2 != 0) {
            int fail = 9 / 0;
        }
        return result;
    }

    @Override
    public String toString() {
        // Wraps the base description by appending ", file = ", the handle's path and a closing
        // bracket.
        StringBuilder append = new StringBuilder(super.toString()).append(", file = ");
        FileHandle handle = fileInfo;
        String path;
        if (handle != null) {
            opStateB = (opStateA + 107) % 128;
            path = handle.getPath();
            opStateB = (opStateA + 81) % 128;
        } else {
            opStateA = (opStateB + 35) % 128;
            path = "";
        }
        String sb = append.append(path).append("]").toString();
        opStateA = (opStateB + 47) % 128;
        return sb;
    }

    @Override
    public DownloadItem getTaskInfo() {
        opStateA = (opStateB + 89) % 128;
        // The base item is cast to DownloadItem, so an item of any other type would fail here with
        // a ClassCastException.
        DownloadItem taskInfo = (DownloadItem) super.getItem();
        int check = opStateB + 3;
        opStateA = check % 128;
        if (check % 2 != 0) {
            int fail = 8 / 0;
        }
        return taskInfo;
    }

    /**
     * Returns the name given to the two-argument constructor, or null when none was given.
     */
    public String getFileName() {
        opStateA = (opStateB + 63) % 128;
        String name = fileName;
        int check = opStateB + 99;
        opStateA = check % 128;
        if (check % 2 != 0) {
            int fail = 61 / 0;
        }
        return name;
    }

    // Called on a null reference to raise a NullPointerException.
    private int baseHashCode() {
        return super.hashCode();
    }
}
