package com.prirato.strategy.base.download4;

import com.prirato.strategy.base.download.TaskStore;

/**
 * The store of app-package tasks: a task store of its own, so app downloads queue apart from the
 * ad media.
 */
public class AppSourceStore extends TaskStore {
}
