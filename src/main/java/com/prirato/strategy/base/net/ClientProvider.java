/*
 * Lazily builds one shared OkHttpClient using double-checked locking and hands it to every caller.
 */
package com.prirato.strategy.base.net;

import com.prirato.strategy.base.download2.DownloadConfig;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class ClientProvider {

    public static OkHttpClient client;

    /**
     * Timeouts apply only on the call that builds the client. For example, getClient(5000, 10000)
     * as the first call gives a 5 s connect timeout and 10 s read and write timeouts, and a later
     * getClient(1000, 1000) gets that same client.
     */
    public static OkHttpClient getClient(int connectTimeout, int ioTimeout) {
        if (client != null) {
            return client;
        } else {
            synchronized (ClientProvider.class) {
                // The second null check stops two threads that both missed the first check from
                // each building a client.
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                            .writeTimeout(ioTimeout, TimeUnit.MILLISECONDS)
                            .readTimeout(ioTimeout, TimeUnit.MILLISECONDS)
                            .retryOnConnectionFailure(false)
                            .protocols(Arrays.asList(Protocol.HTTP_1_1))
                            .connectionPool(new ConnectionPool(DownloadConfig.getMaxIdleConnections(), 10, TimeUnit.MINUTES))
                            .build();
                }
            }
            return client;
        }
    }
}
