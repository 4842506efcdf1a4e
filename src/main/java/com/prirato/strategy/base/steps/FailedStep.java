package com.prirato.strategy.base.steps;

import com.prirato.strategy.base.api.ImageListener;
import com.prirato.strategy.base.request.FailInfo;
import com.prirato.strategy.base.request.ImageRequest;

import java.util.List;
import java.util.Map;

/**
 * 请求失败（回调监听）
 */
public class FailedStep extends AbstractStep {

    public int code;
    public String message;
    public Throwable throwable;

    public FailedStep(int code, String message, Throwable throwable) {
        this.code = code;
        this.message = message;
        this.throwable = throwable;
    }

    /**
     * Removes the entry for this key, then notifies every request that was waiting on it. A later
     * request for the same key then starts a new load.
     */
    @Override
    public void execute(ImageRequest context) {
        context.setFailInfo(new FailInfo(code, message, throwable));

        String key = context.getKey();

        Map<String, List<ImageRequest>> duplicateList = context.getComponents().getPendingRequests();
        // Like CheckDuplicateStep, this takes the map entry out while holding the map's lock.
        List<ImageRequest> list;
        synchronized (duplicateList) {
            list = duplicateList.remove(key);
        }
        if (list == null) {
            notifyFailure(context);
        } else {
            for (ImageRequest other : list) {
                notifyFailure(other);
            }
            list.clear();
        }
    }

    public final void notifyFailure(ImageRequest context) {
        ImageListener listener = context.getListener();
        if (listener != null) {
            listener.onFailed(code, message, throwable);
        }
    }

    @Override
    public String getName() {
        return "failed";
    }
}
