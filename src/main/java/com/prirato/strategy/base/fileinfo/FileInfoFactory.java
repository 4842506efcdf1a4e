/*
 * Maps a download to its target file path.
 */
package com.prirato.strategy.base.fileinfo;

import com.prirato.strategy.base.storage.FileHandle;

import java.io.File;

/**
 * The file a download is saved to: name in the media type's folder under the save folder (with
 * ".tmp" while it is still partial).
 */
public class FileInfoFactory {
    public static FileHandle create(String url, String saveDir, String name, String folder, String mimeType, boolean partial) {
        // saveDir "/d", folder "apk", name "a.apk" and partial give /d/apk/a.apk.tmp. Once the
        // download is complete, it is /d/apk/a.apk.
        return new FileHandle(new File(new File(saveDir, folder), partial ? name + ".tmp" : name));
    }
}
