/*
 * Reads incoming frames one at a time and passes each one to a FrameHandler callback chosen by
 * frame kind. The handler is given on every nextFrame call rather than stored. Headers come with a
 * FrameType that tells which kind of header frame carried them, and settings come with a flag for
 * whether earlier settings are cleared.
 */
package com.prirato.strategy.base.frame;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import okio.BufferedSource;
import okio.ByteString;

public interface Connection extends Closeable {
  boolean nextFrame(FrameHandler handler) throws IOException;

  interface FrameHandler {
    void data(boolean inFinished, int streamId, BufferedSource source, int length) throws IOException;
    void onHeaders(boolean outFinished, boolean inFinished, int streamId,
                   int associatedStreamId, List<Header> headerBlock, FrameType type);

    void pushPromise(int streamId, int promisedStreamId, List<Header> requestHeaders)
        throws IOException;

    void ping(boolean reply, int payload1, int payload2);
    void priority(int streamId, int streamDependency, int weight, boolean exclusive);
    void onRstStream(int streamId, ErrorCode errorCode);
    void onSettings(boolean clearPrevious, Settings settings);
    void ackSettings();
    void onGoAway(int lastGoodStreamId, ErrorCode errorCode, ByteString debugData);
    void windowUpdate(int streamId, long windowSizeIncrement);
  }
}
