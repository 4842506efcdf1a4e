package com.prirato.strategy.base.error;

/**
 * <p>
 * 下载回调借口
 */
public interface DownloadCallback {

    /**
     * 下载完成
     *
     * @param srcUrl    要下载文件的原始url
     * @param localPath 完成下载后本地文件的路径
     * @param fileSize  文件大小
     */
    void onDownloadFinished(String srcUrl, String localPath, long fileSize);

    /**
     * 下载失败
     *
     * @param srcUrl    要下载文件的原始url
     * @param errorCode 错误码
     */
    void onError(String srcUrl, ErrorCode errorCode);
}
