/*
 * Holds one process-wide single-thread executor, so every task handed to it runs one at a time, in
 * the order it was submitted.
 */
package com.prirato.strategy.base.tracking3;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The one thread the CPI uploads run on, in the order they were made.
 */
public class ExecutorProvider {
    /**
     * Created when the class loads; getInstance always returns this same object.
     */
    public static final ExecutorProvider INSTANCE = new ExecutorProvider();
    public final Executor executor = Executors.newSingleThreadExecutor();

    public static ExecutorProvider getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }
}
