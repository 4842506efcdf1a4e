/*
 * Downloads one image with a plain HTTP GET, using 15-second connect and read timeouts, and
 * decodes the body. Any status other than 200 gives null.
 */
package com.prirato.strategy.base.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image over HTTP(S) and decodes it; call it off the main thread.
 */
public final class BitmapLoader {

    /** The decoded image, or null when the URL cannot be fetched or decoded. */
    public static Bitmap load(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // decodeStream itself returns null for data it cannot decode. The stream is closed
                // before the connection is disconnected.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // A malformed URL, a network error or a timeout all end here as null.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
