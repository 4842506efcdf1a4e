/*
 * A single operation: read the stored downloads again, filtered by media type.
 */
package com.prirato.strategy.base.data;

import com.prirato.strategy.base.task.MediaType;

/**
 * A store of downloads that can be read again from where it keeps them.
 */
public interface TaskManager {
    void reload(MediaType mediaType);
}
