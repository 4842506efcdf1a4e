/*
 * A layered event whose duration is always reported as zero, whatever its start and end times.
 */
package com.prirato.strategy.base.je;

/**
 * 不需要持续时长的, 部分重载即可.
 */

public class NoDurationLayeredEvent extends LayeredEvent {

    public NoDurationLayeredEvent(StoredEvent storedEvent) {
        super(storedEvent);

        duration = 0L;
    }

}
