/*
 * A single-method callback that receives an error as a string.
 */
package com.nath.ads.template.express;

/**
 * Hears an express ad template's errors.
 */
public interface OnAdErrorListener {
    void onAdError(String error);
}
