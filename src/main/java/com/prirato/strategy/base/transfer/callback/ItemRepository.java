package com.prirato.strategy.base.transfer.callback;

import com.prirato.strategy.base.state.DownloadItem;
import com.prirato.strategy.base.task.MediaType;

import java.util.List;

/**
 * 任务仓库接口
 * 管理下载任务的增删改查操作
 */
public interface ItemRepository {
    
    /**
     * 根据媒体类型获取任务列表
     * @param mediaType 媒体类型
     * @return 任务列表
     */
    List<DownloadItem> getItems(MediaType mediaType);
    
    /**
     * 移除任务
     * @param itemId 任务ID
     */
    void removeItem(String itemId);

    /**
     * 添加转移监听器
     * @param listener 转移监听器
     */
    void addListener(TransferListener listener);
    
    /**
     * 批量替换所有任务
     * @param items 新的任务列表
     */
    void replaceItems(List<DownloadItem> items);
    
    /**
     * 移除转移监听器
     * @param listener 转移监听器
     */
    void removeListener(TransferListener listener);
}
