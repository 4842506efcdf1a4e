package com.prirato.strategy.base.config;

/** Download settings: how many times the landing page's auto-download dialog (type 1) may show. */
public class DownloadConfigHolder {
    public static int autoDownloadShowTimes = 3;

    /**
     * With the defaults, type 1 gives 3 and any other type gives 0. Changing the static field
     * changes every later answer.
     */
    public static int getShowTimes(int type) {
        return type == 1 ? autoDownloadShowTimes : 0;
    }
}
