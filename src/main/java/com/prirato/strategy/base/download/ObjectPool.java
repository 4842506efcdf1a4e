/*
 * Lends out reusable ChunkBuffer objects through two blocking queues, one of idle buffers and one
 * of buffers in use. acquire allocates buffers only when none are idle and fewer than maxSize
 * exist, then waits for an idle one. addIdle and addInUse put buffers into each queue, and
 * pollInUse takes one from the in-use queue.
 */
package com.prirato.strategy.base.download;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ObjectPool {
    public final BlockingQueue<ChunkBuffer> inUse = new LinkedBlockingQueue();
    public final BlockingQueue<ChunkBuffer> idle = new LinkedBlockingQueue();
    public final int itemType;
    public final int maxSize;
    /**
     * Only acquire changes this, by incrementing it, so maxSize caps the total number of buffers
     * ever allocated.
     */
    public int createdCount;

    public ObjectPool(int itemType, int maxSize) {
        this.itemType = itemType;
        this.maxSize = maxSize;
    }

    /**
     * Returns null if no in-use buffer arrives within timeoutMs.
     */
    public final ChunkBuffer pollInUse(int timeoutMs) throws InterruptedException {
        return this.inUse.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public final void addIdle(ChunkBuffer buffer) {
        this.idle.add(buffer);
    }

    public final ChunkBuffer acquire(int timeoutMs) throws InterruptedException {
        // Buffers are created lazily until the pool reaches its size limit.
        if (this.idle.isEmpty() && this.createdCount < this.maxSize) {
            ChunkBuffer buffer = ChunkBuffer.allocate(this.itemType);
            this.idle.add(buffer);
            ++this.createdCount;
        }

        // Returns null when the timeout passes with no idle buffer, for example once maxSize
        // buffers exist and all are out.
        return this.idle.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public final void addInUse(ChunkBuffer buffer) {
        this.inUse.add(buffer);
    }
}
