/*
 * Maps a stored event's name to the record class that wraps it; each of the four known names gets
 * its own class and any other name gives null.
 */
package com.prirato.strategy.base.checker;

import com.prirato.strategy.base.je.DefaultLayeredEvent;
import com.prirato.strategy.base.je.EventRecord;
import com.prirato.strategy.base.je.LayeredEvent;
import com.prirato.strategy.base.je.NoDurationLayeredEvent;
import com.prirato.strategy.base.je.SimpleAdEvent;
import com.prirato.strategy.base.je.StoredEvent;

public class StrategyFactory {

    /**
     * AD_RequestHandleEX is not in SelfChecker.eventNames, so the checker's query never reaches
     * that case; a null name makes the string switch throw NullPointerException.
     */
    public static EventRecord createStrategy(StoredEvent storedEvent) {
        switch (storedEvent.getName()) {
            case "AD_RequestHandle_S":
                return new NoDurationLayeredEvent(storedEvent);
            case "AD_StartLoad":
                return new SimpleAdEvent(storedEvent);
            case "AD_RequestHandle":
                return new LayeredEvent(storedEvent);
            case "AD_RequestHandleEX":
                return new DefaultLayeredEvent(storedEvent);
        }
        return null;
    }
}
