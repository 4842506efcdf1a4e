/*
 * Deletes a cached data file whose path is built from a directory and a file name, with the .dat
 * extension added.
 */
package com.prirato.strategy.base.util;

import android.text.TextUtils;

import com.prirato.strategy.base.text3.ToStringHelper;

import java.io.File;
import java.util.ArrayList;

public class DataFileCache {
    public final ArrayList<String> cachedNames = new ArrayList<>();

    public final void deleteDataFile(final String directoryName, final String fileName) {
        // A null or empty directory name deletes nothing.
        if (TextUtils.isEmpty(directoryName)) {
            return;
        }
        // For example, directory "/d" and name "a" give "/d/a.dat"; a failed delete goes
        // unreported.
        final String filePath = ToStringHelper.newBuilder(directoryName)
                .append(File.separator)
                .append(fileName)
                .append(".dat")
                .toString();
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

}
