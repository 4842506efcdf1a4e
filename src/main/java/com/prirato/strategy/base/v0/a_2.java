package com.prirato.strategy.base.v0;

import com.prirato.strategy.base.f0.j;
import com.prirato.strategy.base.m0.f;
import com.prirato.strategy.base.x.Priority;

/** A request's options: placeholder image, disk caching, timeout (ms), a transformation, priority, cache only. */
public class a_2 {
    public int placeholderId;
    public j diskCacheStrategy = j.c_3;
    public int timeout;
    public f transformation;
    public Priority priority = Priority.NORMAL;
    public boolean onlyCache;

    public a_2 b(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    public a_2 a(j diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
        return this;
    }

    public a_2 c(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public a_2 a(f transformation) {
        this.transformation = transformation;
        return this;
    }
}
