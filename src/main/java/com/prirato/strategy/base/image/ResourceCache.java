/*
 * Stores and looks up cached resources by string key, either from a Bitmap or by copying an
 * InputStream with progress reports, and can clear all entries.
 */
package com.prirato.strategy.base.image;

import android.graphics.Bitmap;

import com.prirato.strategy.base.util.StreamHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface ResourceCache {
    boolean saveBitmap(String key, Bitmap bitmap) throws IOException;
    boolean saveStream(String key, InputStream source, StreamHelper.CopyProgressListener callback) throws IOException;
    File getFile(String key);
    void clear();
}
