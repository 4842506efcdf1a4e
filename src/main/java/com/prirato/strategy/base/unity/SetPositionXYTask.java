/*
 * A Runnable that places the container by pixel margins alone: toGravity maps POSITION_CUSTOM to
 * top-left gravity, so x and y become the left and top margins.
 */
package com.prirato.strategy.base.unity;

/** Moves the float entrance to x and y from the top left. */
public class SetPositionXYTask implements Runnable {
    private final UnityController controller;
    private final int x;
    private final int y;

    public SetPositionXYTask(UnityController controller, int x, int y) {
        this.controller = controller;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        controller.setPosition(com.tornerel.ads.core.api.ad.UnityAdPosition.POSITION_CUSTOM, x, y);
    }
}
