/*
 * Posts a byte array to a URL and returns the response body as a string, or a short JSON code for
 * non-200 replies. Failures never escape: every Throwable is caught and the result is then an
 * empty string. The output stream, input stream and response code are obtained through
 * LottieNetworkBridge calls rather than directly from the connection.
 */
package com.prirato.strategy.base.network;

import com.safedk.android.internal.partials.LottieNetworkBridge;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpPoster {
    /**
     * When true, https posts install a new default socket factory for every HttpsURLConnection in
     * the process and connect with no proxy.
     */
    public static boolean useTlsDefault = false;

    public static String postBytes(String url, byte[] sendBytes) {
        try {
            // A malformed URL throws inside the try and so also returns "".
            return postBytesToUrl(new URL(url), sendBytes, "application/octet-stream");

        } catch (Throwable e) {

        }
        return "";
    }

    public static String postBytesToUrl(URL postUrl, byte[] sendBytes, String contentType) {
        try {
            HttpURLConnection connection;
            // The protocol is lower-cased first, so "HTTPS" also takes this branch.
            if ("https".equals(postUrl.getProtocol().toLowerCase()) && useTlsDefault) {
                // install a default TLS socket factory and connect without a proxy
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null arguments make the context use the platform's default key managers, trust
                // managers and random source.
                sslContext.init(null, null, null);

                SSLSocketFactory socketFactory = sslContext.getSocketFactory();
                HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);

                connection = (HttpURLConnection) postUrl.openConnection(Proxy.NO_PROXY);

            } else {
                connection = (HttpURLConnection) postUrl.openConnection();

            }
            connection.setRequestProperty("Content-Type", contentType);
            // Milliseconds: 10 s to connect, 5 s per read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(5000);
            // 发送POST请求必须设置如下两行
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");

            //获取URLConnection对象对应的输出流
            OutputStream out = LottieNetworkBridge.urlConnectionGetOutputStream(connection);
            // 发送请求参数
            out.write(sendBytes);
            // flush输出流的缓冲
            out.flush();

            int httpCode = LottieNetworkBridge.httpUrlConnectionGetResponseCode(connection);
            if (httpCode != HttpURLConnection.HTTP_OK) {
                // A 404 reply gives {"code":404}, and its body is not read.
                return String.format("{\"code\":%d}", httpCode);

            } else {
                //定义BufferedReader输入流来读取URL的响应
                InputStream in = LottieNetworkBridge.urlConnectionGetInputStream(connection);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                StringBuilder result = new StringBuilder();
                String line;
                // readLine strips line endings, so a body "a\nb" comes back as "ab".
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                in.close();
                out.close();
                return result.toString();
            }
        } catch (Throwable e) {

        }
        return "";
    }
}
