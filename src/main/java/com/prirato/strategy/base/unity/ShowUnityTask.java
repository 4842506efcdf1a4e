/*
 * A Runnable that shows the container, first adding it to the activity's content frame if it has
 * no parent yet.
 */
package com.prirato.strategy.base.unity;

/** Shows the float entrance. */
public class ShowUnityTask implements Runnable {
    private final UnityController controller;

    public ShowUnityTask(UnityController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.show();
    }
}
