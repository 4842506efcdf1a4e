package com.prirato.strategy.base.f0;

/** Whether a request's bytes are kept in the disk cache; c_3 keeps them. */
public class j {
    public static final j c_3 = new j(true);

    public final boolean useDiskCache;

    public j(boolean useDiskCache) {
        this.useDiskCache = useDiskCache;
    }
}
