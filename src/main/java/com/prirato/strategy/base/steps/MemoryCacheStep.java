/*
 * Checks the decoded-bitmap memory cache by sized key and falls through to the raw byte cache on a
 * miss.
 */
package com.prirato.strategy.base.steps;

import com.prirato.strategy.base.api.ImageType;
import com.prirato.strategy.base.request.ImageRequest;

public class MemoryCacheStep extends AbstractStep {

    @Override
    public void execute(ImageRequest context) {
        ImageType imageType = context.getImageType();
        Object img = null;
        // RAW requests skip the bitmap cache, since a bitmap cannot satisfy them.
        if (imageType == ImageType.BITMAP || imageType == ImageType.AUTO) {
            img = context.getComponents().getMemoryCache().get(context.getKey());
        }

        if (img == null) {
            context.setNextStep(new RawCacheStep());
        } else {
            // A hit is delivered with no response, so the listener receives null headers.
            context.setNextStep(new SuccessStep<>(img, null, false));
        }
    }

    @Override
    public String getName() {
        return "memory_cache";
    }
}
