/*
 * Holds one MainThreadExecutor, created when the class loads and shared by all callers.
 */
package com.prirato.strategy.base.handler;

import com.prirato.strategy.base.executor.MainThreadExecutor;

/** The SDK's shared executors. */
public class Threads {
    public static final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();
}
