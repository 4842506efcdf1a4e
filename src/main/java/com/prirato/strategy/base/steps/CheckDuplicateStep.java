/*
 * Merges concurrent loads that share a key, so that only the first one keeps running the pipeline.
 */
package com.prirato.strategy.base.steps;

import com.prirato.strategy.base.request.ImageRequest;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 如果已经存在请求，则挂到后面，否则发起请求执行
 */
public class CheckDuplicateStep extends AbstractStep {

    @Override
    public void execute(ImageRequest context) {
        String key = context.getKey();
        Map<String, List<ImageRequest>> duplicateList = context.getComponents().getPendingRequests();
        // This lock on the shared map is also taken by SuccessStep and FailedStep, which remove
        // the whole list when a load finishes.
        synchronized (duplicateList) {
            List<ImageRequest> list = duplicateList.get(key);
            if (list == null) {
                list = new LinkedList<>();
                duplicateList.put(key, list);
            }
            list.add(context);

            // Only the request that created the list continues. For example, with two identical
            // requests the second sees size 2, sets no next step here and is notified later when
            // the first one's list is drained.
            if (list.size() <= 1) {
                context.setNextStep(new CachePolicyStep());
            }
        }
    }

    @Override
    public String getName() {
        return "check_duplicate";
    }
}
