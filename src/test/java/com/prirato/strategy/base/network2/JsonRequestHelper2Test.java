/*
 * Runs a loopback server whose "/ssp" route undoes the "aesgzip" encoding. It decrypts with
 * AES-CBC using the shared key and IV, un-gzips, prefixes "echo:", gzips, encrypts and tags the
 * answer with X-Ssp-Ce: aesgzip. Any failure on the way answers 400 with no body. The test posts
 * the same JSON twice through post. The first time the app's meta-data is empty and onFail must
 * get -1. The second time the meta-data holds the key and IV under CryptoKeys' names, and the
 * decoded echo must come back.
 */
package com.prirato.strategy.base.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.util2.CryptoKeys;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** JsonRequestHelper2's "aesgzip" JSON request against a loopback server, with the key and IV from meta-data. */
@RunWith(RobolectricTestRunner.class)
public class JsonRequestHelper2Test {
    /**
     * Both values are 16 ASCII bytes: a 128-bit AES key and an IV the size of one CBC block.
     * Client and server must use the same pair.
     */
    private static final String KEY = "test-key-16bytes";
    private static final String IV = "test-iv-16-bytes";
    private HttpServer server;
    private String url;

    /**
     * A new Cipher is built on every call because a Cipher holds state, and the handler needs one
     * for decrypting and one for encrypting within the same exchange.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY.getBytes(), "AES"), new IvParameterSpec(IV.getBytes()));
        return c;
    }

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ssp", exchange -> {
            try {
                // The server decrypts first and then un-gzips, so the client must gzip first and
                // then encrypt. A different order fails here and gets 400.
                byte[] plain = new GZIPInputStream(new ByteArrayInputStream(
                        cipher(Cipher.DECRYPT_MODE).doFinal(exchange.getRequestBody().readAllBytes()))).readAllBytes();
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(("echo:" + new String(plain, "UTF-8")).getBytes("UTF-8"));
                }
                byte[] answer = cipher(Cipher.ENCRYPT_MODE).doFinal(zipped.toByteArray());
                // The header tells the client that the answer is encoded the same way as the
                // request and must be decrypted and un-gzipped.
                exchange.getResponseHeaders().add("X-Ssp-Ce", "aesgzip");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ssp";
        AppGlobals.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Posts {"a":1} with x-ssp-ce: aesgzip and blocks for up to 10 s. It returns the success JSON
     * in slot 0 or the failure code as text in slot 1; the slot that was not used stays null.
     */
    private String[] post() throws Exception {
        final String[] result = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        Map<String, String> headers = Collections.singletonMap("x-ssp-ce", "aesgzip");
        JsonRequestHelper2.postJson(url, headers, "{\"a\":1}", new JsonRequestHelper2.JsonCallback() {
            public void onSuccess(String json) { result[0] = json; done.countDown(); }
            public void onFail(int statusCode) { result[1] = String.valueOf(statusCode); done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void aesgzipBodyRoundTripNeedsTheKeySetting() throws Exception {
        // An app without the key setting: nothing can be encoded and the request fails before it is sent.
        Application app = RuntimeEnvironment.getApplication();
        // getInternalMutablePackageInfo lets the test replace the installed package's meta-data
        // while the test runs. An empty Bundle holds neither the key nor the IV.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = new Bundle();
        // The failure code is -1 rather than an HTTP status, because no answer came back from the
        // server.
        assertEquals("-1", post()[1]);

        Bundle metaData = new Bundle();
        metaData.putString(CryptoKeys.KEY_NAME, KEY);
        metaData.putString(CryptoKeys.IV_NAME, IV);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // An echo of the original JSON shows that the request was gzipped and encrypted correctly
        // and that the answer was decrypted and un-gzipped.
        assertEquals("echo:{\"a\":1}", post()[0]);
    }
}
