/*
 * Starts a loopback HTTP server for each test with two routes. "/echo" un-gzips the request body
 * if the request says it is gzip, then answers "echo:" plus that text, gzip-compressed and marked
 * as gzip. "/fail" answers 500 with no body. The first test sends a POST and a GET at the same
 * time and waits on one latch for both callbacks. The second test calls the blocking
 * HttpPoster.postBytes against "/fail" and against an address that cannot be parsed. The server is
 * created in start and stopped in stop, so each test gets its own port.
 */
package com.prirato.strategy.base.ja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirato.strategy.base.network.HttpPoster;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** HttpHelper (gzip bodies both ways) and HttpPoster against a loopback server started here. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // has started. Binding to the loopback address keeps the server off other interfaces.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] in = exchange.getRequestBody().readAllBytes();
            // The body is decompressed only when the request declares gzip. So a matching echo
            // shows that HttpHelper really compressed the body to agree with the header it was
            // given; an uncompressed body under that header would make GZIPInputStream throw.
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(new java.io.ByteArrayInputStream(in)).readAllBytes();
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(("echo:" + new String(in, "UTF-8")).getBytes("UTF-8"));
            }
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // The content length must be known before the body is written, so the whole answer is
            // compressed into memory first.
            exchange.sendResponseHeaders(200, zipped.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zipped.toByteArray());
            }
        });
        server.createContext("/fail", exchange -> {
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void postsGzipBodyAndReadsGzipAnswer() throws Exception {
        final String[] got = new String[1];
        final int[] code = {0};
        // The count is 2, one for each request. The same callback serves both requests, and each
        // outcome lands in its own slot: success in got, error in code.
        final CountDownLatch done = new CountDownLatch(2);
        HttpHelper.ResponseCallback callback = new HttpHelper.ResponseCallback() {
            public void onSuccess(String response) { got[0] = response; done.countDown(); }
            public void onError(int statusCode) { code[0] = statusCode; done.countDown(); }
        };
        HttpHelper.post(base + "/echo", Collections.singletonMap("Content-Encoding", "gzip"),
                "{\"a\":1}".getBytes("UTF-8"), 5, callback);
        // Passing null for the headers means the GET goes out with no extra headers.
        HttpHelper.get(base + "/fail", null, 5, callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("echo:{\"a\":1}", got[0]);
        assertEquals(500, code[0]);
    }

    @Test
    public void httpPosterGivesCodeJsonOnFailure() {
        assertEquals("{\"code\":500}", HttpPoster.postBytes(base + "/fail", new byte[] {1}));
        // An address that cannot be parsed yields an empty string rather than an exception, while
        // an HTTP failure yields the status wrapped as {"code":N}.
        assertEquals("", HttpPoster.postBytes("not a url", new byte[] {1}));
    }
}
