/*
 * Downloads the request URL synchronously through the shared NetClient. On HTTP 200 it passes the
 * body to type detection and schedules cache writes on the executor. Any other status or any
 * thrown error ends in FailedStep.
 */
package com.prirato.strategy.base.steps;

import com.prirato.strategy.base.api.NetClient;
import com.prirato.strategy.base.api.Response;
import com.prirato.strategy.base.cache.CachePolicy;
import com.prirato.strategy.base.net.NetRequest;
import com.prirato.strategy.base.request.ImageRequest;
import com.prirato.strategy.base.request.LoaderComponents;

/**
 * 网络请求
 */
public class NetRequestStep extends AbstractStep {

    @Override
    public void execute(final ImageRequest context) {
        final LoaderComponents components = context.getComponents();
        NetClient client = components.getNetClient();

        // Marks the request as not served from cache before the call, so the flag holds even if
        // the request fails.
        context.setFromCache(false);

        try {
            // Blocks the calling thread until the client returns.
            Response response = client.execute(new NetRequest(context.getUrl(), context.getRequestHeaders(), context.getRequestParams()));
            final int statusCode = response.getCode();
            context.setResponseExtra(response.getExtra());
            // Only exactly 200 counts as success. A 404, for example, becomes FailedStep(404,
            // response message, cause).
            if (response.getCode() == 200) {
                // The body must be a byte array; anything else throws ClassCastException, which
                // the catch below turns into code 1004.
                final byte[] bytes = (byte[]) response.getBody();
                context.setNextStep(new ImageTypeStep(bytes, response));

                // 按缓存策略在后台写入缓存
                components.getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        String key = context.getRawKey();
                        CachePolicy cachePolicy = context.getCachePolicy();
                        // With no policy, nothing is cached.
                        if (cachePolicy == null) {
                            return;
                        }
                        if (cachePolicy.useMemoryCache) {
                            // The memory flag stores raw bytes; the decoded bitmap is cached
                            // separately by DecodeStep.
                            components.getRawCache().put(key, bytes);
                        }
                        if (cachePolicy.useDiskCache) {
                            components.getDiskCache().put(key, bytes);
                        }
                    }
                });
            } else {
                components.getLogger().log(String.valueOf(response));
                Throwable t = null;
                Object source = response.getBody();
                // On failure, a client may carry the cause in the body, which is then passed on as
                // the throwable.
                if (source instanceof Throwable) {
                    t = (Throwable) source;
                }
                fail(statusCode, response.getMessage(), t, context);
            }
        } catch (Throwable th) {
            // Catches every Throwable from building, sending or reading the request.
            fail(1004, "net request failed!", th, context);
        }

    }

    /**
     * Unlike DecodeStep.fail, this never retries, because the network is the last source.
     */
    public final void fail(int code, String msg, Throwable th, ImageRequest context) {
        context.setNextStep(new FailedStep(code, msg, th));
    }

    @Override
    public String getName() {
        return "net_request";
    }
}
