/*
 * Callback contract a media player notifies during loading, sizing, failure, buffering, seeking
 * and range changes. The last three methods take no arguments and return nothing.
 */
package com.prirato.strategy.base.playback;

public interface PlayerCallback {

    void onLoadStart();

    void onLoadProgress(int progress);

    void onSizeChanged(int videoWidth, int videoHeight);

    void onLoadFailed(String description, Throwable throwable);

    void onLoadEnd();

    void onBufferUpdate(int progress);

    void onSeek(int progress, int duration);

    void onRangeChange(int progress, int duration);

    void getAdFormat();

    void getLocalExtras();

    void getMinIntervalToReturn();
}
