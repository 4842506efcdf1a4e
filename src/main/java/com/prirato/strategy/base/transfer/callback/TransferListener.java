package com.prirato.strategy.base.transfer.callback;

import com.prirato.strategy.base.download3.DownloadResult;
import com.prirato.strategy.base.state.DownloadItem;

/**
 * 传输监听器接口
 * 监听下载任务的进度、状态变化
 */
public interface TransferListener {
    
    /**
     * 任务添加到仓库
     * @param item 下载任务
     */
    void onItemAdded(DownloadItem item);
    
    /**
     * 任务进度更新
     * @param item 下载任务
     * @param percent 进度
     * @param rate 下载速率
     */
    void onProgress(DownloadItem item, long percent, long rate);
    
    /**
     * 任务状态变化
     * @param item 下载任务
     * @param success 是否成功
     * @param result 下载结果
     */
    void onItemStateChanged(DownloadItem item, boolean success, DownloadResult result);
    
    /**
     * 任务从仓库移除
     * @param item 下载任务
     */
    void onItemRemoved(DownloadItem item);
}
