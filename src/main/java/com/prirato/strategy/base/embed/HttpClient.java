/*
 * Sends JSON over HttpURLConnection and reports the outcome to a ResponseCallback on a newly
 * started thread. performRequest does the blocking work and returns that callback thread.
 * executeWithTimeout runs it on a worker thread and bounds the wait by the timeout plus 5 seconds.
 * It then joins the callback thread, so request returns only after the callback has ended.
 * requestDefaultTimeout wraps a GET in one more thread so its caller does not block.
 */
package com.prirato.strategy.base.embed;

import android.net.TrafficStats;
import android.os.Build;

import com.safedk.android.internal.partials.LottieNetworkBridge;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Scanner;

import org.json.JSONObject;

public class HttpClient {

    //传入上报地址、请求方法、JSON数据、回调函数以及超时时间, 等待请求结束
    public static void request(String url, String method, JSONObject jsonObject, ResponseCallback callback,
                               int timeOut) {
        executeWithTimeout(url, method, jsonObject, callback, timeOut);
    }

    //传入上报地址、请求方法、JSON数据、回调函数以及超时时间, 返回回调线程
    public static Thread requestAsync(String url, String method, JSONObject jsonObject, ResponseCallback callback,
                                      int timeOut) {
        return performRequest(url, method, jsonObject, callback, timeOut);
    }

    public static void executeWithTimeout(final String url, final String method, final JSONObject jsonObject, final ResponseCallback callback,
                                          final int timeout) {
        // A one-slot array lets the worker hand back the callback thread, because the anonymous
        // Runnable can only capture effectively final locals.
        final Thread[] threads = new Thread[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                threads[0] = requestAsync(url, method, jsonObject, callback, timeout);
            }
        }, "IS_HTTPConnection");
        thread.start();

        try {
            // Waits at most timeout + 5000 ms; with 60000 that is 65000 ms, which leaves room
            // beyond the connect and read timeouts.
            thread.join(addTimeoutMargin(timeout));
            if (thread.getState() != Thread.State.TERMINATED) {
                thread.interrupt();
            }
            // The slot is still null if the worker has not returned or no callback was given.
            // Otherwise waiting here makes request return only after onSuccess or onError
            // finishes.
            if (threads[0] != null) {
                threads[0].join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static Thread performRequest(String urlString, String method, JSONObject jsonObject, ResponseCallback callback, int timeout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Tags this thread's sockets for TrafficStats, done only from API 26 on.
            TrafficStats.setThreadStatsTag(10000);
        }
        // Stays -1 when the failure happens before a response code is read, so onError then
        // receives -1.
        int httpResponseCode = -1;
        HttpURLConnection httpURLConnection = null;
        Thread callbackThread = null;
        try {
            EmbedLog.logDebug("EmbedClient: Making request to: " + urlString);
            httpURLConnection = openConnection2(urlString);
            httpURLConnection.setUseCaches(false);
            // The same value bounds connecting and each read separately, so a slow response can
            // take longer than timeout in total.
            httpURLConnection.setConnectTimeout(timeout);
            httpURLConnection.setReadTimeout(timeout);

            if (jsonObject != null)
                httpURLConnection.setDoInput(true);

            // With a null method HttpURLConnection keeps its default GET, and no Content-Type is
            // set.
            if (method != null) {
                httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                httpURLConnection.setRequestMethod(method);
                httpURLConnection.setDoOutput(true);
            }

            if (jsonObject != null) {
                //如果传入jsonObject 将json 转化成字符串
                String jsonString = jsonObject.toString();
                EmbedLog.logDebug("EmbedClient: " + method + " SEND JSON: " + jsonString);
                byte[] sendBytes = jsonString.getBytes("UTF-8");
                // The length is the UTF-8 byte count, not the character count, so multi-byte text
                // is declared with its true size.
                httpURLConnection.setFixedLengthStreamingMode(sendBytes.length);
                OutputStream outputStream = LottieNetworkBridge.urlConnectionGetOutputStream(httpURLConnection);
                outputStream.write(sendBytes);
            }

            httpResponseCode = LottieNetworkBridge.httpUrlConnectionGetResponseCode(httpURLConnection);
            InputStream inputStream;
            EmbedLog.logDebug("EmbedClient: After con.getResponseCode to: " + urlString);
            // Only exactly 200 counts as success; 201 or 204, for example, take the failure path.
            if (httpResponseCode == 200) {
                EmbedLog.logDebug("EmbedClient: Successfully finished request to: " + urlString);
                //将返回数据转化为字符串
                inputStream = LottieNetworkBridge.urlConnectionGetInputStream(httpURLConnection);
                Scanner scanner = new Scanner(inputStream, "UTF-8");
                // The \A delimiter makes the whole stream a single token. An empty body yields no
                // token, hence the empty-string fallback.
                String responseString = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
                scanner.close();
                EmbedLog.logDebug("EmbedClient: " + (method == null ? "GET" : method) + " RECEIVED JSON: " + responseString);
                callbackThread = notifySuccess(callback, responseString);
            }
            else {
                EmbedLog.logDebug("EmbedClient: Failed request to: " + urlString);
                // getErrorStream returns null when no error body was sent, so the normal stream is
                // tried next. If that throws, the catch below reports the failure instead.
                inputStream = httpURLConnection.getErrorStream();
                if (inputStream == null) {
                    inputStream = LottieNetworkBridge.urlConnectionGetInputStream(httpURLConnection);
                }

                if (inputStream != null) {
                    Scanner scanner = new Scanner(inputStream, "UTF-8");
                    String ret = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
                    scanner.close();
                    EmbedLog.logDebug("EmbedClient: " + method + " RECEIVED JSON: " + ret);
                } else {
                    EmbedLog.logDebug("EmbedClient: " + method + " HTTP Code: " + httpResponseCode + " No response body!");
                }
                // The error body is only logged. The callback receives just the status code, with
                // a null message and a null throwable.
                callbackThread = notifyFailure(callback, httpResponseCode, null, null);
            }

        } catch (Throwable throwable) {
            // Offline errors are logged as warnings, and everything else as errors with the stack
            // trace. Both cases end in onError.
            if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                EmbedLog.logWarn("EmbedClient: Could not send last request, device is offline. Throwable: " + throwable.getClass().getName());
            } else {
                EmbedLog.logErrorWithThrowable("EmbedClient: " + method + " Error thrown from network stack. ", throwable);
            }

            callbackThread = notifyFailure(callback, httpResponseCode, null, throwable);
        } finally {
            // Runs on both success and failure, so any opened connection is disconnected.
            if (httpURLConnection != null) {
                LottieNetworkBridge.httpUrlConnectionDisconnect(httpURLConnection);
            }
        }

        return callbackThread;
    }

    public static void requestDefaultTimeout(final String url, final ResponseCallback callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null method and null JSON make this a plain GET with a 60-second timeout.
                request(url, null, null, callback, 60000);
            }
        }).start();
    }

    public static Thread notifySuccess(final ResponseCallback callback, final String result) {
        // Returning null when there is no callback tells executeWithTimeout there is nothing to
        // wait for.
        if (callback == null) {
            return null;
        }
        Thread callbackThread = new Thread(new Runnable() {
            public void run() {
                callback.onSuccess(result);
            }
        });
        callbackThread.start();
        return callbackThread;
    }

    public static Thread notifyFailure(final ResponseCallback callback, final int errorCode, final String message, final Throwable throwable) {
        if (callback == null) {
            return null;
        }
        Thread callbackThread = new Thread(new Runnable() {
            public void run() {
                callback.onError(errorCode, message, throwable);
            }
        });
        callbackThread.start();
        return callbackThread;
    }

    public static HttpURLConnection openConnection2(String url) throws IOException {
        // Concatenating with an empty string turns a null url into the text "null". URL rejects
        // that with MalformedURLException, which performRequest catches and reports through
        // onError.
        return (HttpURLConnection) new URL("" + url).openConnection();
    }

    public static int addTimeoutMargin(int timeout) {
        return timeout + 5000;
    }

    /**
     * onError does nothing by default, so a subclass has to override only onSuccess.
     */
    public static abstract class ResponseCallback {
        public void onError(int status, String errorMessage, Throwable throwable) {

        }

        public abstract void onSuccess(String response);
    }

}
