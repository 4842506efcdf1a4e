/*
 * Reports whether downloading is available by returning the shared download configuration's
 * enabled flag unchanged.
 */
package com.prirato.strategy.base.download7;

import com.prirato.strategy.base.download2.DownloadConfig;

/**
 * 下载功能检测类
 */
public class DownloadFeatureCheck {
    public static boolean isAvailable() {
        return DownloadConfig.isEnabled();
    }
}
