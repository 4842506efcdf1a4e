/*
 * Flattens a Uri's query into a map from decoded names to values, joining repeated parameters with
 * commas.
 */
package com.prirato.strategy.base.device2;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.util3.Preconditions;

import java.util.HashMap;
import java.util.Map;

public class QueryParams {

    @NonNull
    public static Map<String, String> getQueryMap(@NonNull Uri url) {
        Preconditions.checkNotNull(url);
        Map<String, String> params = new HashMap<>();
        for (String name : url.getQueryParameterNames()) {
            // Example: ?a=1&a=2&b= maps a to "1,2" and b to an empty string.
            String value = TextUtils.join(",", url.getQueryParameters(name));
            params.put(name, value);
        }
        return params;
    }
}
