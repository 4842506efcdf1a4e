package com.prirato.strategy.base.download;

/**
 * 进度回调
 */
public interface ProgressCallback {
    /**
     * 进度相关事件
     */
    void onProgress(long progress);

    /**
     * 完成事件
     */
    void onComplete();
}
