/*
 * Adds URL access to FileRecord. "url" and "name" are kept as ordinary values in params, so
 * FileRecord's JSON round trip carries them with no extra code.
 */
package com.prirato.strategy.base.records;

import com.prirato.strategy.base.state.Params;
import com.prirato.strategy.base.task.MediaType;

/**
 * The record of a download from a URL (its value "url"; "name" names the saved file).
 */
public class UrlTask extends FileRecord {

    public UrlTask(MediaType mediaType, Params params) {
        super(mediaType, params);
    }

    /**
     * A null name is left out entirely, so getName returns null and DownloadItem.getName falls
     * back to the URL.
     */
    public static UrlTask of(MediaType mediaType, String url, String name) {
        Params params = new Params();
        params.put("url", url);
        if (name != null) {
            params.put("name", name);
        }
        return new UrlTask(mediaType, params);
    }

    public String getUrl() {
        return params.getString("url", null);
    }

    public String getName() {
        return params.getString("name", null);
    }
}
