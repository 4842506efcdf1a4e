/*
 * Abstraction for HTTP fetching: createRequest builds a Request for a URL, callers set a range and
 * headers on it, and fetch turns it into a Response with a code, stream, headers and length.
 */
package com.prirato.strategy.base.net;

import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface Fetcher {

    int getStatusCode();
    Request createRequest(String url);
    Response fetch(Request request) throws IOException;

    abstract class Response {
        public Map<String, String> headers;
        public abstract int getResponseCode();
        public abstract InputStream openStream() throws IOException;
        public abstract String getHeader(String key);
        public abstract long getContentLength();
    }

    abstract class Request {
        /**
         * Both range bounds stay -1 until setRange is called.
         */
        public long rangeStart = -1;
        public long rangeEnd = -1;
        public List<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();

        public abstract void execute();

        public final void setRange(long start, long end) {
            rangeStart = start;
            rangeEnd = end;
        }

        public final void addHeader(String name, String value) {
            // Headers are appended, so repeated names are kept in insertion order.
            headers.add(new Pair(name, value));
        }

        public final Pair<Long, Long> getRange() {
            return new Pair(rangeStart, rangeEnd);
        }

        public final List<Pair<String, String>> getHeaders() {
            // Returns the live list, so changes made by the caller alter this request's headers.
            return headers;
        }
    }

}
