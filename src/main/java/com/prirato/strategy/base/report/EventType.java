package com.prirato.strategy.base.report;

/**
 * Each value equals ordinal() + 1; reordering the constants would change the ordinals but not
 * these values.
 */
public enum EventType {
    // DownLoad 开始
    START_DOWNLOAD(1),
    // Install 结束
    INSTALL_FINISHED(2),
    // DownLoad 完成
    DOWNLOAD_FINISH(3),
    // Install 开始
    START_INSTALL(4);

    public final int value;

    EventType(int value) {
        this.value = value;
    }


    public int getValue() {
        return value;
    }
}
