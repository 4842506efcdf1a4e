/*
 * Callback reporting a success flag together with extra text.
 */
package com.prirato.strategy.base.callback2;

public interface StatusListener {
    void status(boolean basicSuccess, String extra);
}
