/*
 * Runs as a standalone program. main wraps stdout in a stream that stamps the time of every byte,
 * runs the run test through JUnit and exits 0 or 1. run starts StubServer at the manifest's server
 * URL, defines the strategy, the two H5 entrances and their ad waterfalls, launches the launcher
 * activity, and then plays each call line. After every step runUntilQuiet pumps the main looper
 * and calls followApp, which starts requested activities, tears down finishing ones and plays a
 * new scene page's opening. Static state (started, playedPages, lastPageUrl, checkerLength,
 * pageCalls) lets followApp report only what changed between rounds.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prirato.base.core.CommonHelper;
import com.prirato.server.AdConfigRoutes;
import com.prirato.server.AdRoutes;
import com.prirato.server.H5Routes;
import com.prirato.server.StrategyRoutes;
import com.prirato.server.StubServer;
import com.prirato.strategy.base.util2.CryptoKeys;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The start command: launches the app under Robolectric through the manifest's launcher, then plays the game
 * JS's part. Each call (one a line, from the file named by -Dcalls or ';'-separated on the command line) is a
 * PriraToMgr method and its arguments, e.g. {@code init 1} or {@code saveGameData level "3" 2}. After each call
 * the main looper runs until the app is quiet (or -Dtimeout seconds pass); the JS calls that come back through
 * Utils.toJSFunC are printed as "[JS] ..." and what the app logs as "X/TAG: ...".
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * nanoTime of the last byte written to stdout; runUntilQuiet counts 1.5 s without output as
     * quiet.
     */
    private static final AtomicLong lastOutput = new AtomicLong();

    public static void main(String[] args) {
        // Installed before JUnit runs, so output from the test, ShadowLog and the app all passes
        // through write and updates lastOutput; bytes go straight to the process's own stdout
        // descriptor.
        System.setOut(new PrintStream(new OutputStream() {
            private final PrintStream out = new PrintStream(new java.io.FileOutputStream(java.io.FileDescriptor.out), true);

            @Override
            public void write(int b) {
                lastOutput.set(System.nanoTime());
                out.write(b);
            }
        }, true));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println("start failed: " + f.getTrace()));
        // The exit status is 0 only when the run test passed; any failure's trace is printed
        // first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // App log lines go to System.out, so they also count as output for the quiet check.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // Reading the URL from the manifest meta-data makes the app and the server use the same
        // address.
        String server = CommonHelper.getMetaData(context).getString("com.prirato.base.SERVER_URL");
        StubServer.start(server);
        System.out.println("stand-in server on " + server);
        defineScenes(server);
        defineAdUnits(context);
        // The launcher comes from the package manager's launch intent, so the activity the
        // manifest marks as launcher is built with that same intent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("started " + activity.getClass().getName());
        // Lets start-up settle before the first call is played.
        runUntilQuiet();

        Class<?> mgr;
        try {
            // Loaded by name so Start has no compile-time reference to the class; if it cannot be
            // loaded, the run ends after start-up.
            mgr = Class.forName("org.cocos2dx.javascript.PriraToMgr");
        } catch (ClassNotFoundException e) {
            System.out.println("PriraToMgr is not in the build yet: the app started, no call can be played");
            return;
        }
        // With no calls property the text is "", which splits to one blank line that readCalls
        // drops, so nothing is played.
        for (String line : readCalls(System.getProperty("calls", ""))) {
            System.out.println("> " + line);
            try {
                // "page 1003 {...}" goes to toPage with the parsed JSON, or {} when absent;
                // continue avoids a second runUntilQuiet.
                if (line.startsWith("page ")) {
                    List<String> call = tokens(line);
                    toPage(Integer.parseInt(call.get(1)), call.size() > 2 ? new JSONObject(call.get(2)) : new JSONObject());
                    runUntilQuiet();
                    continue;
                }
                if (line.equals("close")) {
                    pressClose();
                } else if (line.startsWith("broadcast ")) {
                    broadcast(context, tokens(line));
                } else {
                    invoke(mgr, tokens(line));
                }
            } catch (Exception e) {
                System.out.println("call failed: " + e);
            }
            runUntilQuiet();
        }
    }

    /**
     * The operator's part: the game's strategy (slot 1: a coin asset, a withdraw task, a mission) and the two H5
     * entrances the game opens (PriraToMgr's 50152 and 50206), each a native entrance to a scene page with a fission
     * activity.
     */
    private static void defineScenes(String server) throws Exception {
        // The same strategy that PriraToMgrTest defines: coin asset, withdraw task w1 and mission
        // m1.
        StrategyRoutes.define(Cantants.STRATEGY_ID, new JSONObject("{'id':1,'ab_group':'B','strategy_version':'3',"
                + "'default_asset_infos':{'assets':[{'asset_name':'coin','exchange_rate':10000}]},"
                + "'default_withdraw_conf':{'tasks':[{'id':'w1','asset_name':'coin','cost_assets':3000,'reward_amount':0.3}]},"
                + "'missions':[{'id':'m1','asset_name':'coin','prize_amount':100}]}"));
        for (String entrance : new String[]{"50152", "50206"}) {
            // Every entrance gets a rewarded unit and 50206 also gets interstitial and mix units;
            // these unit ids must stay in step with defineAdUnits.
            JSONArray adUnits = new JSONArray().put(sceneAdUnit("reward", "h5_reward_" + entrance, REWARDED));
            if (entrance.equals("50206")) {
                adUnits.put(sceneAdUnit("inter", "h5_inter_50206", INTERSTITIAL)).put(sceneAdUnit("mix", "h5_mix_50206", MIX_VIEW));
            }
            // scene_landing_h5 points at the server's /h5/index.html. followApp plays the page
            // opening once that http URL has loaded.
            H5Routes.defineEntrance(entrance, new JSONObject()
                    .put("activity_id", "act_" + entrance)
                    .put("scene_id", "scene_" + entrance)
                    .put("scene_entrance_content", new JSONObject().put("type", 1).put("title", "Scene " + entrance)
                            .put("desc", "An H5 activity").put("call_to_action", "Open"))
                    .put("scene_landing_h5", server + "/h5/index.html")
                    .put("scene_adunits", adUnits)
                    .put("fission", new JSONObject().put("activity_id", "fission_" + entrance).put("period_id", "1")
                            .put("url", server).put("key", "fission-key")
                            .put("gifts", new JSONArray().put(new JSONObject().put("gift_id", "g1").put("name", "coins")))));
        }
    }

    /**
     * Codes written as ad_format by sceneAdUnit; they are distinct bits, though each unit carries
     * just one.
     */
    private static final int MIX_VIEW = 1, INTERSTITIAL = 2, REWARDED = 4;

    /**
     * Every scene unit is written with pre_load 0.
     */
    private static JSONObject sceneAdUnit(String name, String adUnitId, int format) throws Exception {
        return new JSONObject().put("scene_adunit_name", name).put("adunit_id", adUnitId).put("ad_format", format)
                .put("pre_load", 0);
    }

    /**
     * The operator's ad side: the config server takes the ad server's key and IV the app holds (manifest), and
     * answers the scenes' ad units for the app's id (FenviTro's fenviTro_appId). Each unit's waterfall: a SAN line
     * item on the own network (its placement's ad stops at AdData's hidden table), then a MAX line item.
     */
    private static void defineAdUnits(Context context) throws Exception {
        android.os.Bundle metaData = CommonHelper.getMetaData(context);
        // AdConfigRoutes gets the same key and IV strings the app reads from its manifest under
        // the CryptoKeys names.
        AdConfigRoutes.useKeys(metaData.getString(CryptoKeys.KEY_NAME), metaData.getString(CryptoKeys.IV_NAME));
        // The app id is looked up by resource name; if no such string exists, getIdentifier
        // returns 0 and getString throws.
        String appId = context.getString(context.getResources().getIdentifier("fenviTro_appId", "string",
                context.getPackageName()));
        // The arguments are the unit type and the line-item type; placements 2001 to 2004 are
        // distinct, so each unit's first line item has its own ad. Only the mix unit uses line
        // items of type 1, which is what sets banner_size.
        defineWaterfall(appId, "h5_reward_50152", 4, 4, "rewardedvideo.SANRewardVideo", "rewardedvideo.AppLovinMaxRewardedVideo", "2001");
        defineWaterfall(appId, "h5_reward_50206", 4, 4, "rewardedvideo.SANRewardVideo", "rewardedvideo.AppLovinMaxRewardedVideo", "2002");
        defineWaterfall(appId, "h5_inter_50206", 2, 2, "interstitial.SANInterstitial", "interstitial.AppLovinMaxInterstitial", "2003");
        defineWaterfall(appId, "h5_mix_50206", 8, 1, "banner.SANBanner", "banner.AppLovinMaxBanner", "2004");
    }

    /** A unit of unitType over a SAN line item (with an ad on the stand-in ad server for its placement), then a MAX one. */
    private static void defineWaterfall(String appId, String unitId, int unitType, int lineItemType, String san,
                                        String max, String placement) throws Exception {
        // The short san and max names are completed with this package prefix into full class
        // names.
        String mediation = "com.tornerel.ads.mediation.";
        // One ad per placement, with a view id built from it, e.g. "v2001".
        AdRoutes.define(placement, new JSONObject().put("view_id", "v" + placement));
        // putOpt skips a null value, so banner_size is written only when lineItemType is 1.
        AdConfigRoutes.defineAdUnit(appId, unitId, unitType,
                AdConfigRoutes.lineItem("san_" + unitId, lineItemType, 1, mediation + san, "2.0",
                        new JSONObject().put("placement_id", placement)),
                AdConfigRoutes.lineItem("max_" + unitId, lineItemType, 6, mediation + max, "1.0",
                        new JSONObject().put("adunit_id", "max-" + unitId)).putOpt("banner_size", lineItemType == 1 ? 1 : null));
    }

    /** The user's part for a full-screen ad: presses the Close of the ad now showing (a dialog, else the newest activity). */
    private static void pressClose() {
        // A showing dialog wins; otherwise the newest activity followApp built is searched. The
        // launcher activity is never in started, so a Close on it is not found.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : started.isEmpty() ? null : started.get(started.size() - 1).get().getWindow().getDecorView();
        // The search is depth-first in child order and returns the first match; buttons are
        // TextViews, so they match too.
        View close = root == null ? null : findClose(root);
        System.out.println(close == null ? "no Close is showing" : "[user] presses Close");
        if (close != null) {
            close.performClick();
        }
    }

    private static View findClose(View view) {
        // contentEquals compares characters, so styled (Spanned) text reading "Close" also
        // matches.
        if (view instanceof TextView && "Close".contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so leaf views skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View close = findClose(((ViewGroup) view).getChildAt(i));
            if (close != null) {
                return close;
            }
        }
        return null;
    }

    /** "broadcast ACTION key=value ...": sends the app a broadcast, each extra an int where it reads as one. */
    private static void broadcast(Context context, List<String> call) {
        // setPackage limits delivery to this app's own receivers.
        Intent intent = new Intent(call.get(1)).setPackage(context.getPackageName());
        for (String extra : call.subList(2, call.size())) {
            // Limit 2 keeps later '=' in the value ("url=a=b" gives url and "a=b"). An extra
            // without '=' throws at pair[1], and run prints it. A digit string too big for an int,
            // such as 99999999999, passes the regex, and then parseInt throws.
            String[] pair = extra.split("=", 2);
            if (pair[1].matches("-?\\d+")) {
                intent.putExtra(pair[0], Integer.parseInt(pair[1]));
            } else {
                intent.putExtra(pair[0], pair[1]);
            }
        }
        context.sendBroadcast(intent);
    }

    /** The scene page now showing (EntranceActivity's scene, else NoticeStyleActivity's dialog): its WebView, or null. */
    private static WebView scenePage() throws Exception {
        // Each row names a public static field holding the scene and the public field holding its
        // WebView; the entrance scene is checked first. A view counts only once it has a
        // WebViewClient, since toPage works through that client. A missing field throws
        // NoSuchFieldException, which is not caught here.
        for (String[] holder : new String[][]{{"com.prirato.sdk.core.activity.EntranceActivity", "currentScene", "webView"},
                {"com.prirato.sdk.core.activity.NoticeStyleActivity", "dialogScene", "webView2"}}) {
            try {
                Object scene = Class.forName(holder[0]).getField(holder[1]).get(null);
                Object view = scene == null ? null : scene.getClass().getField(holder[2]).get(scene);
                if (view instanceof WebView && shadowOf((WebView) view).getWebViewClient() != null) {
                    return (WebView) view;
                }
            } catch (ClassNotFoundException e) {
                // that activity is not in the build
            }
        }
        return null;
    }

    /**
     * The page's part of the JS bridge: the page queues a call and tells the app (tornerel://dispatch_message/),
     * the app asks for the queue (_fetchQueue), and the page hands it over (tornerel://private/setresult/...).
     */
    private static void toPage(int methodId, JSONObject params) throws Exception {
        WebView page = scenePage();
        if (page == null) {
            System.out.println("no scene page is showing");
            return;
        }
        // A queue of one call message; callback ids run cb1, cb2, ... across the whole run through
        // pageCalls.
        JSONArray queue = new JSONArray().put(new JSONObject().put("methodId", methodId)
                .put("callbackId", "cb" + (++pageCalls)).put("msgType", "call").put("ts", System.currentTimeMillis())
                .put("params", params));
        System.out.println("[page] calls " + queue);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // This URL only signals that a message is waiting; the app answers by evaluating
        // JavaScript, and the last script it evaluated is printed.
        client.shouldOverrideUrlLoading(page, "tornerel://dispatch_message/");
        System.out.println("[page] <- " + shadowOf(page).getLastEvaluatedJavascript());
        // NO_WRAP keeps the Base64 queue free of line breaks, so it stays one URL after
        // "SCENE_FETCHQUEUE&".
        client.shouldOverrideUrlLoading(page, "tornerel://private/setresult/SCENE_FETCHQUEUE&"
                + Base64.encodeToString(queue.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    /**
     * Number of page calls made so far; it numbers the callback ids.
     */
    private static int pageCalls;
    /**
     * Controllers of the activities followApp built, oldest first; pressClose looks at the last
     * one.
     */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /**
     * Pages whose opening was already played, so each WebView gets it once.
     */
    private static final Set<WebView> playedPages = new HashSet<>();
    /**
     * The last page URL printed, so each load is reported once.
     */
    private static String lastPageUrl;
    /**
     * Last seen length of files/self_checker; File.length gives 0 for a missing file, so an empty
     * new file is not reported.
     */
    private static long checkerLength;

    /** Starts what the app asked to start, shows what the page is handed, and plays a newly loaded scene page's opening (app info, then its render status). */
    private static void followApp() throws Exception {
        Intent next;
        // Drains every pending start. Intents without a component are only printed, not launched.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("[app] starts " + next.getAction() + " " + next.getData());
                continue;
            }
            System.out.println("[app] starts " + next.getComponent().getShortClassName());
            // Each explicit start is built and set up through Robolectric, taking it to the
            // resumed state.
            started.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
        }
        // The iterator allows removal during the walk; a finishing activity is paused, stopped and
        // destroyed, then dropped.
        for (java.util.Iterator<ActivityController<? extends Activity>> it = started.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                System.out.println("[app] " + controller.get().getClass().getSimpleName() + " finishes");
                controller.pause().stop().destroy();
                it.remove();
            }
        }
        File checker = new File(RuntimeEnvironment.getApplication().getFilesDir(), "self_checker");
        if (checker.length() != checkerLength) {
            checkerLength = checker.length();
            System.out.println("[app] writes files/self_checker (" + checkerLength + " bytes)");
        }
        WebView page = scenePage();
        if (page == null) {
            return;
        }
        String url = shadowOf(page).getLastLoadedUrl();
        if (url != null && !url.equals(lastPageUrl)) {
            lastPageUrl = url;
            System.out.println(url.startsWith("javascript:") ? "[page] <- " + url : "[page] loads " + url);
        }
        // The opening plays only after an http(s) URL has loaded (not a javascript: URL), and add
        // returns false for a page already played. Call 1001 carries a result; call 1002 also
        // carries data.
        if (url != null && url.startsWith("http") && playedPages.add(page)) {
            toPage(1001, new JSONObject().put("result", true));
            toPage(1002, new JSONObject().put("result", true).put("data", new JSONObject().put("orientation", 2)));
        }
    }

    /**
     * If calls names an existing regular file, its lines are used; otherwise the text is split on
     * ';'. After trimming, blank lines and '#' lines are dropped, so "init 1; getStrategyConfig 3"
     * gives two calls.
     */
    private static List<String> readCalls(String calls) throws Exception {
        List<String> lines = new ArrayList<>();
        Path file = Paths.get(calls);
        List<String> raw = !calls.isEmpty() && Files.isRegularFile(file)
                ? Files.readAllLines(file, StandardCharsets.UTF_8) : Arrays.asList(calls.split(";"));
        for (String line : raw) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    /**
     * Whitespace splits tokens outside quotes; quotes toggle and are dropped. saveGameData level
     * "3" 2 gives [saveGameData, level, 3, 2], a "b c" keeps b c as one token, and "" yields an
     * empty argument. An unclosed quote runs to the end of the line.
     */
    private static List<String> tokens(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (cur == null) cur = new StringBuilder();
            } else if (Character.isWhitespace(c) && !quoted) {
                if (cur != null) out.add(cur.toString());
                cur = null;
            } else {
                if (cur == null) cur = new StringBuilder();
                cur.append(c);
            }
        }
        if (cur != null) out.add(cur.toString());
        return out;
    }

    /**
     * The first public method with this name and argument count wins, in getMethods order, which
     * Java does not fix. A conversion failure throws at once instead of trying another overload.
     * Instance methods run on getInstance().
     */
    private static void invoke(Class<?> mgr, List<String> call) throws Exception {
        String name = call.get(0);
        List<String> args = call.subList(1, call.size());
        for (Method m : mgr.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.size()) continue;
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = convert(m.getParameterTypes()[i], args.get(i));
            }
            Object target = Modifier.isStatic(m.getModifiers()) ? null : mgr.getMethod("getInstance").invoke(null);
            m.invoke(target, values);
            return;
        }
        throw new NoSuchMethodException("PriraToMgr." + name + " with " + args.size() + " argument(s)");
    }

    /**
     * Any text but "true" (in any case) becomes false. Other types get the raw string, so a
     * parameter that is neither a number, a boolean nor a String fails at invoke.
     */
    private static Object convert(Class<?> type, String value) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(value);
        if (type == long.class || type == Long.class) return Long.parseLong(value);
        if (type == double.class || type == Double.class) return Double.parseDouble(value);
        if (type == float.class || type == Float.class) return Float.parseFloat(value);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(value);
        return value;
    }

    /** Runs the main looper, its clock moving with real time, until nothing is queued or printed for a while. */
    private static void runUntilQuiet() throws InterruptedException {
        // Seconds from the timeout property, 10 by default, which gives 10000 ms.
        long timeoutMs = Long.getLong("timeout", 10) * 1000;
        long start = System.nanoTime();
        // The reset means every call waits at least 1.5 s of silence counted from its own start.
        lastOutput.set(start);
        while ((System.nanoTime() - start) / 1_000_000 < timeoutMs) {
            // Advances the looper clock 50 ms and runs what falls due; with the 50 ms sleep,
            // looper time roughly keeps pace with wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                followApp();
            } catch (Exception e) {
                System.out.println("[app] " + e);
            }
            Thread.sleep(50);
            // Both conditions must hold; an app that keeps printing ends the loop only at the
            // timeout.
            boolean quiet = (System.nanoTime() - lastOutput.get()) / 1_000_000 > 1500;
            if (quiet && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }
}
