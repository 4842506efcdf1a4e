/*
 * Writes outgoing frames: the preface, settings and their acknowledgement, stream open, data,
 * ping, window updates, stream reset and goaway. It mirrors the handler callbacks on the reading
 * side. flush pushes out written frames, and maxDataLength bounds what a single data frame may
 * carry.
 */
package com.prirato.strategy.base.frame;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import okio.Buffer;

public interface FrameWriter extends Closeable {
    void ping(boolean reply, int payload1, int payload2) throws IOException;
  void connectionPreface() throws IOException;
  void applyAndAckSettings(Settings settings) throws IOException;
  void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;
    void flush() throws IOException;
    void synStream(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId, List<Header> headerBlock) throws IOException;

    void data(boolean outFinished, int streamId, Buffer source, int byteCount) throws IOException;

    void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData) throws IOException;

  void rstStream(int streamId, ErrorCode errorCode) throws IOException;

    /**
     * Max size of a data frame.
     */
    int maxDataLength();
    void settings(Settings settings) throws IOException;
}
