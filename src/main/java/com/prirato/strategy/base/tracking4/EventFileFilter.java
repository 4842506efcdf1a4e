/*
 * Lets a directory listing keep only file names that start with nath_event_, whichever directory
 * is being listed.
 */
package com.prirato.strategy.base.tracking4;

import java.io.File;
import java.io.FilenameFilter;

public final class EventFileFilter implements FilenameFilter {

    public EventFileFilter(TrackCache cache) {
    }

    @Override
    public final boolean accept(File file, String str) {
        return str.startsWith("nath_event_");
    }
}
