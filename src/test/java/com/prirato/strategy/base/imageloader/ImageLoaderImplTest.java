/*
 * Loads ad images through ImageLoaderImpl from a StubServer and turns the listener callbacks into
 * a CompletableFuture, so each load can be awaited. ImageRoutes.served counts how often the server
 * sent each image, which tells network loads apart from memory and disk hits. Loaders configured
 * with a key cache that uses the URL succeed; the default loader fails before any fetch.
 */
package com.prirato.strategy.base.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;

import com.prirato.base.core.CommonHelper;
import com.prirato.server.ImageRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.api.ImageListener;
import com.prirato.strategy.base.api.ImageType;
import com.prirato.strategy.base.disk.DefaultDiskCache;
import com.prirato.strategy.base.imageapi.KeyCache;
import com.prirato.strategy.base.imageapi.Result;
import com.prirato.strategy.base.request.ImageRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/** Ad images through the step pipeline from the stand-in image host. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderImplTest {
    /**
     * The application and the server's base address, both set in setUp for every test.
     */
    private Application app;
    private String server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CommonHelper.getMetaData(app).getString("com.prirato.base.SERVER_URL");
        StubServer.start(server);
    }

    /** The default key cache hashes with storage.HashUtil, whose hidden algorithm gives null keys. */
    @Test
    public void defaultLoaderStopsAtTheHiddenKeyHash() throws Exception {
        // A null config builds the loader with its defaults.
        ImageLoaderImpl loader = (ImageLoaderImpl) ImageLoaderImpl.create(app, null);
        try {
            load(loader, server + "/image/hidden.png");
            fail("loaded");
        } catch (ExecutionException failure) {
            // The failure message is "<code> <message>", as the listener below builds it, so
            // startsWith checks the code.
            assertTrue(failure.getCause().getMessage().startsWith("1000 "));
            assertTrue(failure.getCause().getCause() instanceof NullPointerException);
        }
        // No request for this image reached the server.
        assertFalse(ImageRoutes.served.containsKey("hidden.png"));
    }

    private static Bitmap load(ImageLoaderImpl loader, String url) throws Exception {
        // The cast exposes setImageType and into on the returned request.
        return load((ImageRequest.Builder) loader.load(url));
    }

    private static Bitmap load(ImageRequest.Builder request) throws Exception {
        final CompletableFuture<Bitmap> result = new CompletableFuture<>();
        // Asks for a Bitmap. Success completes the future with the result's value; failure fails
        // it with an AssertionError of code and message that keeps the original throwable as its
        // cause.
        request.setImageType(ImageType.BITMAP).into(new ImageListener() {
            @Override
            public void onSuccess(Result r) {
                result.complete((Bitmap) r.getValue());
            }

            @Override
            public void onFailed(int code, String message, Throwable throwable) {
                result.completeExceptionally(new AssertionError(code + " " + message, throwable));
            }
        });
        // Waits at most 10 seconds, then throws TimeoutException.
        return result.get(10, TimeUnit.SECONDS);
    }

    /** A config with a key cache of its own (ImageConfig takes one). */
    private static ImageConfig ownKeyConfig() {
        ImageConfig.Builder builder = new ImageConfig.Builder();
        // The memoryCache field takes the KeyCache. Plain keys are the URL, and sized keys add
        // width and height; for example, setSize(4, 3) gives the URL followed by #4x3.
        builder.memoryCache = new KeyCache() {
            @Override
            public String generateKey(ImageRequest request) {
                return request.getUrl();
            }

            @Override
            public String generateSizedKey(ImageRequest request) {
                return request.getUrl() + "#" + request.getWidth() + "x" + request.getHeight();
            }
        };
        return builder.build();
    }

    /** With a key cache of its own: network first, then memory, then disk. */
    @Test
    public void loadsFromNetworkThenMemoryThenDisk() throws Exception {
        ImageConfig config = ownKeyConfig();
        // The w and h query asks the server for a 6 by 4 image.
        String url = server + "/image/ad.png?w=6&h=4&color=ff0000";

        ImageLoaderImpl first = (ImageLoaderImpl) ImageLoaderImpl.create(app, config);
        Bitmap bitmap = load(first, url);
        assertEquals(6, bitmap.getWidth());
        assertEquals(4, bitmap.getHeight());
        // The server has sent the image exactly once so far.
        assertEquals(1, (int) ImageRoutes.served.get("ad.png"));
        // The second load returns the same instance, so it came from memory.
        assertTrue(load(first, url) == bitmap);
        File file = null;
        // The disk file appears after the callback. The loop polls up to 100 times every 20 ms,
        // about 2 seconds, until the file exists.
        for (int i = 0; i < 100 && file == null; i++) {
            file = ((DefaultDiskCache) first.engine.getDiskCache()).getFile(url);
            Thread.sleep(20);
        }
        assertNotNull(file);

        // A second loader built with the same config.
        ImageLoaderImpl second = (ImageLoaderImpl) ImageLoaderImpl.create(app, config);
        assertEquals(6, load(second, url).getWidth());
        // The served count is still 1, so the second loader got the image without the network.
        assertEquals(1, (int) ImageRoutes.served.get("ad.png"));
    }

    /** A load for a view of a given size decodes the image subsampled to no less than that size. */
    @Test
    public void sizedLoadDecodesSubsampled() throws Exception {
        ImageLoaderImpl loader = (ImageLoaderImpl) ImageLoaderImpl.create(app, ownKeyConfig());
        ImageRequest.Builder request = (ImageRequest.Builder) loader.load(server + "/image/sized.png?w=8&h=6&color=00ff00");
        // Worked: asking for 4 by 3 from an 8 by 6 image halves both sides, so subsampling by 2
        // gives exactly 4 by 3.
        Bitmap bitmap = load(request.setSize(4, 3, null));
        assertEquals(4, bitmap.getWidth());
        assertEquals(3, bitmap.getHeight());
    }
}
