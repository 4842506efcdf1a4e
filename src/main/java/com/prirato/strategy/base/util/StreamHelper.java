/*
 * Only declares a callback that reports how many bytes a copy has moved so far.
 */
package com.prirato.strategy.base.util;

/** Stream copying's progress, as a cache reports it while it saves a stream. */
public class StreamHelper {
    public interface CopyProgressListener {
        /** bytes copied so far. */
        void onCopied(long bytes);
    }
}
