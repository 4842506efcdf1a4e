/*
 * An Android Handler on the creating thread's looper that passes messages to its owner, held
 * weakly so queued messages do not keep the owner alive.
 */
package com.prirato.strategy.base.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prirato.strategy.base.jsbridge.JsMessageHandler;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    public WeakReference target;

    public WeakHandler(HandlerOwner handlerOwner) {
        super(Looper.myLooper());
        target = new WeakReference(handlerOwner);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages arriving after the owner has been collected are dropped.
        if (target != null && target.get() != null) {
            ((JsMessageHandler) target.get()).handleMessage2(msg);
        }
    }

    public interface HandlerOwner {
    }

}
