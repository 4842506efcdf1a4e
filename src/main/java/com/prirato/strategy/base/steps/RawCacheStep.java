/*
 * Second memory lookup, for undecoded bytes stored under the raw key; a miss falls through to
 * disk.
 */
package com.prirato.strategy.base.steps;

import com.prirato.strategy.base.request.ImageRequest;
import com.prirato.strategy.base.request.LoaderComponents;

/**
 * 原始字节的内存缓存
 */
public class RawCacheStep extends AbstractStep {
    @Override
    public void execute(ImageRequest context) {
        // The raw key is shared by all sizes of the same source.
        String key = context.getRawKey();

        LoaderComponents components = context.getComponents();
        byte[] bytes = components.getRawCache().get(key);
        if (bytes == null) {
            context.setNextStep(new DiskCacheStep());
        } else {
            // A null response marks the bytes as cache-origin for the later steps.
            context.setNextStep(new ImageTypeStep(bytes, null));
        }
    }

    @Override
    public String getName() {
        return "raw_cache";
    }
}
