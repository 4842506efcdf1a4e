package com.prirato.strategy.base.download;

import androidx.annotation.Nullable;

import com.prirato.strategy.base.task.DownloadTask;

/**
 * Results may come as onResult or onSuccess; source is null in onResult on failure.
 */
public interface LoadCallback {
    /**
     * 回调，包含成功与失败情形
     * @param result 是否加载成功
     * @param source 资源缓存信息
     * @param error 错误码
     * @param errorMsg 错误信息
     */
    void onResult(boolean result, @Nullable DownloadTask source, int error, String errorMsg);

    /**
     * 绑定Placement
     */
    String getPlacementId();

    /**
     * 资源加载成功回调
     */
    void onSuccess(DownloadTask source);
}
