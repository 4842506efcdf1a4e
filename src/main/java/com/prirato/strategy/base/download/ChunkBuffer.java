/*
 * Fixed byte array of length capacity with a separate fill count, size, which starts at 0 and is
 * not bounded by the class.
 */
package com.prirato.strategy.base.download;

public final class ChunkBuffer {
    public final byte[] data;
    public final int capacity;

    public int size;

    public static ChunkBuffer allocate(int capacity) {
        return new ChunkBuffer(capacity);
    }

    public ChunkBuffer(int capacity) {
        this.capacity = capacity;
        data = new byte[capacity];
        size = 0;
    }
}
