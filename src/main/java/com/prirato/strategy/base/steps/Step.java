/*
 * Contract for one stage of the image loading pipeline.
 */
package com.prirato.strategy.base.steps;

import com.prirato.strategy.base.request.ImageRequest;

public interface Step {
    String getName();

    /**
     * Implementations choose what runs next by calling setNextStep on the request.
     */
    void execute(ImageRequest context);
}
