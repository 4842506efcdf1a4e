/*
 * Callback reporting a render result: success flag, width and extra text.
 */
package com.prirato.strategy.base.callback2;

public interface RenderCallback {
    void status(boolean basicSuccess, int width, String extra);
}
