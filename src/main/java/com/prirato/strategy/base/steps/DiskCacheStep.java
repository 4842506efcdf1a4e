/*
 * Looks up raw bytes on disk by the raw key. A hit goes to type detection and is copied into the
 * raw memory cache; a miss or a missing disk cache goes to the network.
 */
package com.prirato.strategy.base.steps;

import com.prirato.strategy.base.api.DiskCache;
import com.prirato.strategy.base.request.ImageRequest;

/**
 * 硬盘缓存，命中后同时写入原始字节的内存缓存
 */
public class DiskCacheStep extends AbstractStep {

    @Override
    public void execute(ImageRequest context) {
        // Uses the raw key, so one stored download serves requests whose sized keys differ.
        String key = context.getRawKey();
        DiskCache cache = context.getComponents().getDiskCache();
        if (cache == null) {
            context.setNextStep(new NetRequestStep());
        } else {
            byte[] bytes = (byte[]) cache.get(key);
            if (bytes == null) {
                context.setNextStep(new NetRequestStep());
            } else {
                // A null response marks these bytes as cached, so a later decode or format failure
                // retries the network.
                context.setNextStep(new ImageTypeStep(bytes, null));

                // Promotes the hit so RawCacheStep finds it next time without disk access.
                context.getComponents().getRawCache().put(key, bytes);
            }
        }
    }

    @Override
    public String getName() {
        return "disk_cache";
    }
}
