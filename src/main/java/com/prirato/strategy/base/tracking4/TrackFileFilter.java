/*
 * Accepts only names that start with nath_track_, the prefix buildFileName gives every saved track
 * file.
 */
package com.prirato.strategy.base.tracking4;

import java.io.File;
import java.io.FilenameFilter;

public final class TrackFileFilter implements FilenameFilter {

    public TrackFileFilter(TrackCache cache) {
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith("nath_track_");
    }
}
