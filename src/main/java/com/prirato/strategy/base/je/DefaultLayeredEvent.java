/*
 * A LayeredEvent with no added behaviour, built from a stored event.
 */
package com.prirato.strategy.base.je;

public class DefaultLayeredEvent extends LayeredEvent {


    public DefaultLayeredEvent(StoredEvent storedEvent) {
        super(storedEvent);
    }

}
