/*
 * Builder collects the settings and into() submits a new request to the engine's executor. run()
 * then drives the step chain on that thread. Steps share state through the request's public
 * fields: key and rawKey, failInfo, fromCache, dataLength and responseExtra. Each step names its
 * successor with setNextStep. ImageUtils checks whether bytes start like a known image format.
 */
package com.prirato.strategy.base.request;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.prirato.strategy.base.api.ImageListener;
import com.prirato.strategy.base.api.ImageType;
import com.prirato.strategy.base.cache.CachePolicy;
import com.prirato.strategy.base.imageapi.RequestBuilder;
import com.prirato.strategy.base.imageloader.RequestEngine;
import com.prirato.strategy.base.steps.GenerateKeyStep;
import com.prirato.strategy.base.steps.Step;
import com.prirato.strategy.base.util2.Logger2;

import java.util.Map;

/**
 * One image load. It runs on the loader's executor as a chain of steps (steps/*): each step does
 * its part and names the next one; the chain starts with GenerateKeyStep and ends when a step names
 * none.
 */
public class ImageRequest implements Runnable {
    /**
     * Supplies the executor, caches, network client and decoders the steps use.
     */
    public final RequestEngine components;
    public final String url;
    public final int width;
    public final int height;
    public final ImageView.ScaleType scaleType;
    public final Bitmap.Config bitmapConfig;
    public final ImageType imageType;
    public final CachePolicy cachePolicy;
    public final ImageListener listener;
    public final Map<String, String> requestHeaders;
    public final Map<String, String> requestParams;
    /**
     * Not set by the constructor; null unless a caller or a step assigns it.
     */
    public Object target;
    public Object tag;

    /**
     * Unset until the key steps fill it in. getKey and getCacheKey both return it.
     */
    public String key;
    public String rawKey;
    public Step nextStep;
    public FailInfo failInfo;
    /**
     * Starts true; a step that fetches from the network is expected to clear it through
     * setFromCache.
     */
    public boolean fromCache = true;
    public int dataLength;
    public Object responseExtra;

    public ImageRequest(Builder builder, ImageListener listener) {
        this.components = builder.engine;
        this.url = builder.url;
        this.width = builder.width;
        this.height = builder.height;
        this.scaleType = builder.scaleType;
        this.bitmapConfig = builder.bitmapConfig;
        this.imageType = builder.imageType;
        this.cachePolicy = builder.cachePolicy;
        this.requestHeaders = builder.headers;
        this.requestParams = builder.params;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The engine's listener hears the URL before any step runs.
        components.getListener().onEvent(url);
        // Every run starts over from key generation.
        nextStep = new GenerateKeyStep();
        while (nextStep != null) {
            Step step = nextStep;
            // Cleared before each step, so a step that names no successor ends the loop.
            nextStep = null;
            try {
                step.execute(this);
            } catch (Throwable th) {
                Logger2.warn("ImageRequest", "step " + step.getName() + " failed: " + th);
                if (listener != null) {
                    listener.onFailed(1000, "step " + step.getName() + " failed", th);
                }
            }
        }
    }

    public LoaderComponents getComponents() {
        return components;
    }

    public void setNextStep(Step step) {
        this.nextStep = step;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public CachePolicy getCachePolicy() {
        return cachePolicy;
    }

    public ImageListener getListener() {
        return listener;
    }

    /**
     * Same listener as getListener.
     */
    public ImageListener getCallback() {
        return listener;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public Object getTarget() {
        return target;
    }

    public Object getTag() {
        return tag;
    }

    public String getKey() {
        return key;
    }

    public String getCacheKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRawKey() {
        return rawKey;
    }

    public void setRawKey(String rawKey) {
        this.rawKey = rawKey;
    }

    public void setFailInfo(FailInfo failInfo) {
        this.failInfo = failInfo;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public void setResponseExtra(Object responseExtra) {
        this.responseExtra = responseExtra;
    }

    /** Image formats by their first bytes: PNG, JPEG, GIF, WebP, BMP. */
    public static class ImageUtils {
        public static boolean isImage(byte[] bytes) {
            // Needs at least 12 bytes because the WebP test reads bytes 8 to 11. Shorter input is
            // rejected even when it would match a shorter signature.
            if (bytes == null || bytes.length < 12) {
                return false;
            }
            // Compares only the leading signature bytes; nothing after them is checked.
            return (bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G')
                    || (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8)
                    || (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F')
                    || (bytes[0] == 'R' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == 'F'
                    && bytes[8] == 'W' && bytes[9] == 'E' && bytes[10] == 'B' && bytes[11] == 'P')
                    || (bytes[0] == 'B' && bytes[1] == 'M');
        }
    }

    /** Sets up a request on one loader (imageloader/ImageLoaderImpl.load) and starts it on the loader's executor. */
    public static class Builder implements RequestBuilder {
        public final RequestEngine engine;
        public String url;
        public int width;
        public int height;
        public ImageView.ScaleType scaleType;
        public Bitmap.Config bitmapConfig;
        /**
         * Defaults used when the caller never sets a type or cache policy. Headers and params stay
         * null unless assigned directly.
         */
        public ImageType imageType = ImageType.AUTO;
        public CachePolicy cachePolicy = new CachePolicy(true, true);
        public Map<String, String> headers;
        public Map<String, String> params;

        public Builder(RequestEngine engine) {
            this.engine = engine;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        @Override
        public Builder setSize(int width, int height, ImageView.ScaleType scaleType) {
            this.width = width;
            this.height = height;
            this.scaleType = scaleType;
            return this;
        }

        @Override
        public Builder setImageType(ImageType imageType) {
            this.imageType = imageType;
            return this;
        }

        @Override
        public Builder setCachePolicy(CachePolicy cachePolicy) {
            this.cachePolicy = cachePolicy;
            return this;
        }

        @Override
        public void into(ImageListener listener) {
            // Returns at once; the listener hears the outcome later from an executor thread.
            engine.getExecutor().submit(new ImageRequest(this, listener));
        }
    }
}
