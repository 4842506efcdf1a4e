/*
 * Polls on the main looper every 10 seconds to track whether the app is in the foreground. Each
 * transition becomes a usage-duration record, an ID report, or both. start creates the handler and
 * begins the loop. check compares the current state with the one saved by the previous call, acts
 * on the change, then reschedules itself.
 */
package com.prirato.strategy.base.embed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.report2.ThirdIdReporter;

public class ForegroundMonitor {  // 监听应用是否切到后台

    public static final ForegroundMonitor INSTANCE = new ForegroundMonitor();
    public int checkMessageId = 100;
    /**
     * Start of the span not yet recorded. It is set on entering the foreground and after each
     * interim record, and is read only when the previous state was foreground.
     */
    public long lastCheckTime = 0;
    public boolean tmpIsForegroundApp = false;
    public Handler handler;
    public Context appContext;

    public void start(Context context) {
        appContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper()) {  // 只在主线程 执行
            @Override
            public void handleMessage(@NonNull Message msg) {
                // 只处理检测消息
                if (msg.what != checkMessageId) {
                    return;
                }
                check();
            }
        };
        handler.sendEmptyMessage(checkMessageId); //发送消息，会在10秒轮询调用check
    }

    public void check() {
        // Dropping the pending poll first keeps a single 10-second loop alive, even when lifecycle
        // callbacks call check between polls.
        handler.removeMessages(checkMessageId);   // 删除10秒后消息

        boolean curIsForegroundApp = ProcessUtils.isAppInForeground(appContext);
        if (tmpIsForegroundApp && curIsForegroundApp) { // 上次前台, 本次前台
            long curTime = System.currentTimeMillis();
            long foreBackTime = (curTime - lastCheckTime) / 1000;
            // A long foreground stay is recorded in chunks. With lastCheckTime 45 seconds back, 45
            // is recorded and the span restarts. At 20 seconds nothing is recorded, and a later
            // poll tries again.
            if (foreBackTime >= 30) { // 前一次上报之后是否是30s
                lastCheckTime = System.currentTimeMillis();
                UsageRecorder.getInstance(appContext).recordDuration(foreBackTime);
            }
        } else if (!tmpIsForegroundApp && curIsForegroundApp) { // 上次后台, 本次前台
            EmbedLog.logInfo("doCheck, Foreground");
            lastCheckTime = System.currentTimeMillis();
            UsageRecorder.getInstance(appContext).startSession();
            ShuzilmReporter.reportThirdId();  // 数字联盟 id上报
            ThirdIdReporter.getInstance().reportIfNeeded();
        } else if (tmpIsForegroundApp && !curIsForegroundApp) { // 上次前台, 本次后台
            EmbedLog.logInfo("doCheck, Background");
            long curTime = System.currentTimeMillis();
            // Records only the part since the last chunk or since entry, so the chunks plus this
            // tail add up to the whole stay. Background-to-background needs no branch and only
            // reschedules.
            long foreBackTime = (curTime - lastCheckTime) / 1000;
            UsageRecorder.getInstance(appContext).recordDuration(foreBackTime);
            ShuzilmReporter.reportThirdId();
            ThirdIdReporter.getInstance().reportIfNeeded();
        }
        tmpIsForegroundApp = curIsForegroundApp;
        handler.sendEmptyMessageDelayed(checkMessageId, 10 * 1000);
    }
}
