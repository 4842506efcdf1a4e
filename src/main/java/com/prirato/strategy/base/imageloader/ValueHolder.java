/*
 * Holds one value as a Result: apply or applyOptions stores it and returns this holder, and
 * getValue reads it back.
 */
package com.prirato.strategy.base.imageloader;

import com.prirato.strategy.base.imageapi.Result;
import com.prirato.strategy.base.request.ImageRequest;

import java.util.Map;

public class ValueHolder<T> implements Result {

    public T value;

    /**
     * Only the value is stored; the request getters' results are discarded.
     */
    public ValueHolder apply(ImageRequest request, T bytes) {
        this.value = bytes;

        request.getUrl();
        request.getCacheKey();
        request.getWidth();
        request.getHeight();
        request.getCallback();
        request.getTarget();
        request.getTag();
        return this;
    }

    @Override
    public T getValue() {
        return this.value;
    }

    /**
     * Delegates to apply and returns this holder.
     */
    public ValueHolder applyOptions(ImageRequest request, T bytes,
                     Map<String, String> headers, boolean downgradeHost) {
        apply(request, bytes);
        return this;

    }
}
