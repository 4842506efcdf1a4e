/*
 * Fills in the request's raw and sized keys, then hands off to duplicate checking.
 */
package com.prirato.strategy.base.steps;

import com.prirato.strategy.base.imageapi.KeyCache;
import com.prirato.strategy.base.request.ImageRequest;

public class GenerateKeyStep extends AbstractStep {

    @Override
    public void execute(ImageRequest context) {
        // Keys are generated only when no sized key is set yet; a preset key is kept and the raw
        // key is left unchanged.
        if (context.getKey() == null) {
            KeyCache keyGenerator = context.getComponents().getKeyGenerator();
            // Set first because the sized key is derived from the raw key.
            context.setRawKey(keyGenerator.generateKey(context));           // 生成原始key
            context.setKey(keyGenerator.generateSizedKey(context));   // 根据原始key，生成唯一KEY
        }

        context.setNextStep(new CheckDuplicateStep());
    }

    @Override
    public String getName() {
        return "generate_key";
    }
}
