package com.prirato.strategy.base.v0;

import com.prirato.strategy.base.x.Priority;

/** New request options (device2/SourceDownloadUtils' name for them). */
public class RequestOptions extends a_2 {
    public RequestOptions setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public RequestOptions setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public RequestOptions setOnlyCache(boolean onlyCache) {
        this.onlyCache = onlyCache;
        return this;
    }
}
