/*
 * Decides where a request goes after duplicate checking, based on its cache policy.
 */
package com.prirato.strategy.base.steps;

import com.prirato.strategy.base.cache.CachePolicy;
import com.prirato.strategy.base.request.ImageRequest;

public class CachePolicyStep extends AbstractStep {

    @Override
    public void execute(ImageRequest context) {
        CachePolicy cache = context.getCachePolicy();
        // A null policy skips every cache and goes straight to the network. When both flags are
        // set, memory wins; a memory miss still reaches disk through the raw-cache chain.
        if (cache != null) {
            if (cache.useMemoryCache) {
                // 是否缓存到内存中
                context.setNextStep(new MemoryCacheStep());
                return;
            } else if (cache.useDiskCache) {
                // 是否缓存到硬盘上
                context.setNextStep(new DiskCacheStep());
                return;
            }
        }

        context.setNextStep(new NetRequestStep());
    }

    @Override
    public String getName() {
        return "cache_policy";
    }
}
