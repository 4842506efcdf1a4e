/*
 * Turns raw bytes into a Bitmap and routes the outcome: success goes to SuccessStep and into the
 * bitmap memory cache, while failure either refetches or fails.
 */
package com.prirato.strategy.base.steps;

import android.graphics.Bitmap;

import com.prirato.strategy.base.api.Response;
import com.prirato.strategy.base.decode.Decoder;
import com.prirato.strategy.base.request.ImageRequest;
import com.prirato.strategy.base.request.LoaderComponents;

/**
 * 在内存中decode
 */
public class DecodeStep extends AbstractStep {

    /**
     * Encoded image data from a cache or the network, read once in execute.
     */
    public byte[] bytes;
    /**
     * Null when the bytes came from the disk or raw cache; fail uses this to decide whether a
     * network retry is still possible.
     */
    public Response response;

    public DecodeStep(byte[] bytes, Response response) {
        this.bytes = bytes;
        this.response = response;
    }

    @Override
    public void execute(ImageRequest context) {
        LoaderComponents components = context.getComponents();
        Decoder decoder = components.getDecoder(context);
        try {
            Bitmap bitmap = decoder.decode(bytes);
            if (bitmap != null) {
                // Decoded results are reported with fromCache false.
                context.setNextStep(new SuccessStep<>(bitmap, response, false));

                String bitmapKey = context.getKey();
                // The cache is stored under the sized key, the same key that MemoryCacheStep reads
                // for BITMAP and AUTO requests.
                components.getMemoryCache().put(bitmapKey, bitmap);
            } else {
                fail(1002, "decode failed bitmap null", null, context);
            }
        } catch (Throwable e) {
            // Decoder exceptions and errors are both caught and use the same code, 1002, as a null
            // bitmap.
            fail(1002, "decode failed:" + e.getMessage(), e, context);
        }


    }

    /**
     * With cached bytes (null response), a bad decode triggers one fresh download instead of
     * failing. With network bytes, the code, message and cause go to FailedStep.
     */
    public final void fail(int code, String err, Throwable th, ImageRequest context) {
        if (response == null) {
            context.setNextStep(new NetRequestStep());
        } else {
            context.setNextStep(new FailedStep(code, err, th));
        }
    }

    @Override
    public String getName() {
        return "decode";
    }
}
