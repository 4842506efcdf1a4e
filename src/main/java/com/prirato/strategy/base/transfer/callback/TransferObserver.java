package com.prirato.strategy.base.transfer.callback;

import com.prirato.strategy.base.download3.DownloadResult;
import com.prirato.strategy.base.state.DownloadItem;

/**
 * 传输观察者接口
 */
public interface TransferObserver {

    /**
     * 单个任务状态变化
     * @param item 下载任务
     * @param success 是否成功
     * @param result 下载结果
     */
    void onStateChanged(DownloadItem item, boolean success, DownloadResult result);

    /**
     * 内部传输监听器
     * 监听传输的生命周期事件
     */
    interface TransferObserverListener extends TransferObserver {
        /**
         * 任务开始传输
         * @param item 下载任务
         */
        void onItemStarted(DownloadItem item);
        
        /**
         * 任务传输进度更新
         * @param item 下载任务
         * @param percent 进度
         * @param rate 传输速率
         */
        void onItemProgress(DownloadItem item, long percent, long rate);
        
        /**
         * 仓库数据变化
         * @param repository 任务仓库
         */
        void onRepositoryChanged(ItemRepository repository);
        
        /**
         * 传输完成
         */
        void onFinished();
        
        /**
         * 单个任务完成
         * @param item 下载任务
         */
        void onItemCompleted(DownloadItem item);
    }
}
