/*
 * Wraps one download item for a task; getItem and getTaskInfo both return that same object, and
 * subclasses decide which file it is saved to.
 */
package com.prirato.strategy.base.download4;

import com.prirato.strategy.base.storage.FileHandle;

/**
 * A task over one download item: the item, and the file it is saved to.
 */
public abstract class TaskBase {
    public final Object item;

    public TaskBase(Object item) {
        this.item = item;
    }

    public Object getItem() {
        return item;
    }

    public Object getTaskInfo() {
        return item;
    }

    public abstract FileHandle getFileInfo();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[item = " + item;
    }
}
