/*
 * Brings the SDK up before every test against the test server and checks init, visitor sign-up and
 * logout, and internal stats. The static init helper is shared with other test classes so they
 * start the SDK the same way. Answer turns a CommonCallback into a future that the test waits on
 * with a 10 s limit, so a missing callback fails the test instead of hanging it.
 */
package com.prirato.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prirato.base.bean.user.ROXUserInfo;
import com.prirato.base.core.CommonHelper;
import com.prirato.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PriraToTest {
    private Context context;

    /** A callback whose answer the test waits for: the value, or "failed:CODE". */
    public static class Answer<T> extends CompletableFuture<Object> implements CommonCallback<T> {
        @Override
        public void onSuccess(T t) {
            // complete takes only the first answer; a later callback on the same Answer is
            // ignored.
            complete(t);
        }

        @Override
        public void onFailed(int code, String msg) {
            // A failure completes normally with a string, so tests compare it as a value instead
            // of catching an exception.
            complete("failed:" + code);
        }

        /**
         * Replaces the unbounded get with a 10 s wait; a timeout, an interruption or an
         * exceptional completion becomes an AssertionError.
         */
        public Object get() {
            try {
                return get(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the test server at the manifest's URL and inits with the default device id and
     * channel test. It then blocks until the callback answers and fails unless that answer is
     * onSuccess within 10 s.
     */
    public static void init(Context context, String appId) throws Exception {
        StubServer.start(CommonHelper.getMetaData(context).getString("com.prirato.base.SERVER_URL"));
        CompletableFuture<String> result = new CompletableFuture<>();
        PriraTo.init(context, new CommonBuilder.Builder().setAppId(appId)
                .setDeviceId(PriraTo.genDefaultDeviceId(context)).setChannel("test").build(), new InitCallback() {
            @Override
            public void onSuccess() {
                result.complete("ok");
            }

            @Override
            public void onFailed(int code, String msg) {
                result.complete("failed:" + code);
            }
        });
        assertEquals("ok", result.get(10, TimeUnit.SECONDS));
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        init(context, "luckywords");
    }

    @Test
    public void initIsRefusedWithoutAppId() throws Exception {
        CompletableFuture<Integer> code = new CompletableFuture<>();
        // An empty app id is refused through onFailed with code 4001.
        PriraTo.init(context, new CommonBuilder.Builder().setAppId("").build(), new InitCallback() {
            @Override
            public void onSuccess() {
                code.complete(0);
            }

            @Override
            public void onFailed(int c, String msg) {
                code.complete(c);
            }
        });
        assertEquals(4001, (int) code.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void visitorRegistersOncePerDeviceAndLogsOut() {
        Answer<ROXUserInfo> first = new Answer<>();
        ROXUser.registerVisitor(null, first);
        ROXUserInfo user = (ROXUserInfo) first.get();
        assertEquals(user.getId(), PriraTo.getUserId());
        // The visitor is bound to the same device id that init was given.
        assertEquals(PriraTo.genDefaultDeviceId(context), user.getDeviceId());
        assertTrue(user.getCreateAt() > 0);

        Answer<ROXUserInfo> again = new Answer<>();
        // A second registration on the same device returns the same user id, not a new user.
        ROXUser.registerVisitor(null, again);
        assertEquals(user.getId(), ((ROXUserInfo) again.get()).getId());

        Answer<Boolean> logout = new Answer<>();
        ROXUser.logout(logout);
        assertEquals(true, logout.get());
        // Logging out clears the stored user id.
        assertNull(PriraTo.getUserId());
    }

    @Test
    public void internalStatsReachTheServer() throws Exception {
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("scene", "home");
        com.prirato.base.event.IntStat.reportEvent(101, "scene_shown", "1", params);
        // stats is private, so it is read by reflection from the object that StubServer.start
        // returns.
        java.lang.reflect.Field field = StubServer.class.getDeclaredField("stats");
        field.setAccessible(true);
        java.util.List<?> stats = (java.util.List<?>) field.get(StubServer.start(""));
        long deadline = System.currentTimeMillis() + 10000;
        // The report may be sent from another thread, so the list is polled every 50 ms for up to
        // 10 s before the params are checked.
        while (!stats.toString().contains("\"scene_shown\"") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(stats.toString().contains("\"scene\":\"home\""));
    }
}
