/*
 * Final step of a successful load: it removes the key's pending list and notifies each waiting
 * request's listener with a ValueHolder built from the shared value.
 */
package com.prirato.strategy.base.steps;

import com.prirato.strategy.base.api.ImageListener;
import com.prirato.strategy.base.api.Response;
import com.prirato.strategy.base.request.ImageRequest;
import com.prirato.strategy.base.imageloader.ValueHolder;

import java.util.List;
import java.util.Map;

/**
 * 加载成功，执行后续操作。有可能是Bitmap也有可能不是
 */
public class SuccessStep<T> extends AbstractStep {

    /**
     * Either a decoded Bitmap or raw bytes, depending on the path taken.
     */
    public T value;
    public Response response; // 这个有可能为空
    /**
     * True only when ImageTypeStep delivers cached raw bytes; decode and memory hits pass false.
     */
    public boolean fromCache;

    public SuccessStep(T value, Response response, boolean fromCache) {
        this.value = value;
        this.response = response;
        this.fromCache = fromCache;
    }

    /**
     * Removes the key from the map, then delivers the same value to every request that was waiting
     * on it.
     */
    @Override
    public void execute(ImageRequest context) {
        String key = context.getKey();

        Map<String, List<ImageRequest>> duplicateList = context.getComponents().getPendingRequests();
        // Like CheckDuplicateStep, this takes the map entry out while holding the map's lock.
        List<ImageRequest> list;
        synchronized (duplicateList) {
            list = duplicateList.remove(key);
        }
        // Without a pending entry for the key, only this request is notified.
        if (list == null) {
            notifySuccess(context);
        } else {
            for (ImageRequest other : list) {
                notifySuccess(other);
            }
            // Emptied after notification so the removed list holds no requests.
            list.clear();
        }
    }

    /**
     * Returns null for cache hits that carry no response.
     */
    public final Map<String, String> getHeaders() {
        if (response != null) {
            return response.getHeaders();
        }
        return null;
    }

    /**
     * Requests without a listener are skipped; each listener gets its own holder built from that
     * request's context.
     */
    public final void notifySuccess(ImageRequest context) {
        ImageListener listener = context.getListener();
        if (listener != null) {
            ValueHolder result = new ValueHolder<>();
            result.applyOptions(context, value, getHeaders(), fromCache);

            listener.onSuccess(result);
        }
    }

    @Override
    public String getName() {
        return "success";
    }
}
