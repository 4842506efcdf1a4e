/*
 * Starts a JDK HttpServer on a free localhost port with one /imp handler. The handler replies 204
 * with no body and counts down a latch. The test checks that WebTrackUtil.sendTracking reaches the
 * handler within 10 s.
 */
package com.prirato.strategy.base.util2;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebTrackUtilTest {

    @Test
    public void sendTrackingPingsTheUrl() throws Exception {
        // Port 0 lets the system pick a free port. The real port is read back from getAddress when
        // the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        CountDownLatch hit = new CountDownLatch(1);
        server.createContext("/imp", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            hit.countDown();
        });
        server.start();
        try {
            WebTrackUtil.sendTracking(RuntimeEnvironment.getApplication(),
                    "http://localhost:" + server.getAddress().getPort() + "/imp?id=1");
            assertTrue(hit.await(10, TimeUnit.SECONDS));
        } finally {
            // stop(0) closes the server at once, whether or not the ping arrived.
            server.stop(0);
        }
    }
}
