/*
 * Supplies a third-party id once the ad SDK reports a successful start. init saves its four
 * arguments in public fields, then calls initSdk right away or leaves it to the main-thread
 * handler below, which calls it with the saved values once the SDK is ready. getId returns
 * whatever thirdId holds, so it is null until something assigns it.
 */
package com.prirato.strategy.base.report2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdSdkProvider implements ThirdIdProvider {
  public String thirdId;
  public ThirdIdReporter.ReportCallback callback;
  public Context context;
  public String appId;
  public String slotId;

  // Polls every 500 ms until the ad SDK has finished initialising.
  public Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(@NonNull Message msg) {
      // Code 100 is the only message handled. init and the reschedule below both post it, and the
      // loop keeps running for as long as isInitSuccess returns false.
      if (msg.what == 100) {
        if (TTAdSdk.isInitSuccess()) {
          initSdk(AdSdkProvider.this.context, AdSdkProvider.this.appId, AdSdkProvider.this.slotId, AdSdkProvider.this.callback);
        } else {
          AdSdkProvider.this.handler.sendEmptyMessageDelayed(100, 500);
        }
      }
    }
  };

  @Override
  public void init(Context context, String appId, String slotId, ThirdIdReporter.ReportCallback callback) {
    this.context = context;
    this.appId = appId;
    this.slotId = slotId;
    this.callback = callback;
    // The fields are stored before this check so that the handler can pass the same values to
    // initSdk when a later poll succeeds.
    if (TTAdSdk.isInitSuccess()) {
      initSdk(context, appId, slotId, callback);
    } else {
      this.handler.sendEmptyMessageDelayed(100, 500);
    }
  }


  @Override
  public String getId() {
    return this.thirdId;
  }

  public final void initSdk(Context context, String appId, String slotId, ThirdIdReporter.ReportCallback callback) {
  }

}
