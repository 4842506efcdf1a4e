/*
 * Pool subclass carrying two flags: ready starts true and setLocked always clears it, with nothing
 * here setting it back. getCount exposes the inherited createdCount.
 */
package com.prirato.strategy.base.download;

public final class StateFlags extends ObjectPool {
    public StateFlags(int itemType, int maxSize) {
        super(itemType, maxSize);
    }

    public boolean ready = true;
    public boolean locked = false;

    /**
     * Always clears ready, and stores the argument.
     */
    public final void setLocked(boolean locked) {
        this.ready = false;
        this.locked = locked;
    }

    public final boolean isReady() {
        return ready;
    }

    public final int getCount() {
        return createdCount;
    }


    public final boolean isLocked() {
        return locked;
    }
}
