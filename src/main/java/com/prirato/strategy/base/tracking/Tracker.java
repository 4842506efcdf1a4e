/*
 * Fires a tracking URL with one GET on a new thread, then calls the optional callback. The builder
 * carries mode and callback into the constructor, track starts the thread, and the static ping
 * makes the request and returns its status.
 */
package com.prirato.strategy.base.tracking;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fires a tracking URL with a GET request and tells the callback once the ping is over.
 */
public class Tracker {

    /** The ping runs on its own background thread. */
    public static final int DEFAULT_MODE = 0;

    public interface ActionCallback {
        void onAction();
    }

    public static class TrackerBuilder {
        public int mode = DEFAULT_MODE;
        /**
         * A public field with no setter; assign it before calling build.
         */
        public ActionCallback callback;

        public TrackerBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Tracker build() {
            return new Tracker(mode, callback);
        }
    }

    public final int mode;
    public final ActionCallback callback;

    public Tracker(int mode, ActionCallback callback) {
        this.mode = mode;
        this.callback = callback;
    }

    public void track(Context context, final String url) {
        Runnable ping = new Runnable() {
            @Override
            public void run() {
                ping(url);
                if (callback != null) {
                    // The callback runs on the tracker thread after every ping, whether the ping
                    // succeeded or returned -1.
                    callback.onAction();
                }
            }
        };
        new Thread(ping, "Tracker").start();
    }

    /**
     * Returns the HTTP status, or -1 when the URL cannot be reached.
     */
    public static int ping(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setInstanceFollowRedirects(true);
            // Reading the status sends the request, follows redirects and waits up to 15 s to
            // connect and 15 s to read; the response body is never read.
            return connection.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
