/*
 * A Runnable that hides the controller's container: it sets it GONE and leaves it attached to the
 * content frame.
 */
package com.prirato.strategy.base.unity;

/** Hides the float entrance. */
public class HideUnityTask implements Runnable {
    private final UnityController controller;

    public HideUnityTask(UnityController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.hide();
    }
}
