/*
 * A single-method callback that receives each event as a map from field name to value.
 */
package com.nath.ads.template.express;

import java.util.Map;

/**
 * Hears an express ad template's events, each as its fields.
 */
public interface OnAdEventListener {
    void onAdEvent(Map<String, Object> event);
}
