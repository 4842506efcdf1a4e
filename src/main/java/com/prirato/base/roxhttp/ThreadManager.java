/*
 * A lazily built singleton that owns a fixed pool of four threads. addTask queues a task, up to
 * four tasks run at once, and the others wait in the pool's unbounded queue.
 */
package com.prirato.base.roxhttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's background threads: requests and their answers run here. */
public class ThreadManager {
    /**
     * volatile is what makes the double-checked locking below correct: other threads see the
     * instance only once it is fully built.
     */
    private static volatile ThreadManager instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
