/*
 * A Runnable that hands a preset place and offsets to setPosition unchanged. x and y are always
 * written as left and top margins, whatever gravity the place maps to.
 */
package com.prirato.strategy.base.unity;

/** Moves the float entrance to one of UnityAdPosition's places, offset by x and y. */
public class SetPositionXYZTask implements Runnable {
    private final UnityController controller;
    private final int position;
    private final int x;
    private final int y;

    public SetPositionXYZTask(UnityController controller, int position, int x, int y) {
        this.controller = controller;
        this.position = position;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        controller.setPosition(position, x, y);
    }
}
