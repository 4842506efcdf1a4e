/*
 * Picks how loaded bytes are delivered, according to the requested ImageType. Both cache and
 * network results pass through here.
 */
package com.prirato.strategy.base.steps;

import com.prirato.strategy.base.api.ImageType;
import com.prirato.strategy.base.api.Response;
import com.prirato.strategy.base.request.ImageRequest;

/**
 * Implements Step directly rather than extending AbstractStep.
 */
public class ImageTypeStep implements Step {

    public byte[] bytes;
    public Response response;

    public ImageTypeStep(byte[] bytes, Response response) {
        this.bytes = bytes;
        this.response = response;
    }

    @Override
    public void execute(ImageRequest context) {
        ImageType imageType = context.getImageType();
        // The bytes must be non-null, since their length is read before branching.
        context.setDataLength(bytes.length);

        AbstractStep step;
        // The request's image type must be non-null, because switching on a null enum throws.
        switch (imageType) {
            case RAW:
                // The fromCache flag is true exactly when no response exists. For example, a RAW
                // disk hit becomes SuccessStep(bytes, null, true).
                step = new SuccessStep<>(bytes, response, response == null);
                break;
            case BITMAP:
                // For BITMAP, non-image bytes from a cache trigger a network refetch, while
                // non-image bytes from the network fail with code 1001.
                if (ImageRequest.ImageUtils.isImage(bytes)) {
                    // bytes是图片，而且我们不需要原始字节码的话，才可以decode
                    step = new DecodeStep(bytes, response);
                } else {
                    // 已尝试下载新文件，还是解析失败了，则认为失败
                    step = (response == null ? new NetRequestStep() :
                            new FailedStep(1001, "not image format", null));
                }
                break;
            // AUTO, and any other type, never fails here: image bytes are decoded and everything
            // else is delivered as raw bytes.
            case AUTO:
            default:
                boolean isImage = ImageRequest.ImageUtils.isImage(bytes);

                if (isImage) {
                    step = new DecodeStep(bytes, response);
                } else {
                    step = new SuccessStep<>(bytes, response, response == null);
                }
                break;
        }
        context.setNextStep(step);
    }

    @Override
    public String getName() {
        return "image_type";
    }
}
