/*
 * Reports a third-party id at most once per calendar day. A shared singleton forwards init and
 * getId to a delegate provider. reportIfNeeded reads the stored last report time and skips when it
 * falls today. Otherwise it sends the delegate's id under the key "volc" and stores the time.
 */
package com.prirato.strategy.base.report2;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.prirato.strategy.base.embed.EmbedLog;
import com.prirato.strategy.base.embed.ReportTimeStore;

import we.studio.embed.EmbedSDK;

public class ThirdIdReporter implements ThirdIdProvider {

  public static ThirdIdReporter INSTANCE = new ThirdIdReporter();

  public ThirdIdProvider delegate = new AdSdkProvider();

  public static ThirdIdReporter getInstance() {return INSTANCE;}

  @Override
  public void init(Context context, String appId, String slotId, ReportCallback callback) {
    ThirdIdProvider provider = delegate;
    if (provider != null) provider.init(context, appId, slotId, callback);
  }

  /**
   * Synchronized so that two concurrent callers cannot both see a stale time and report twice. The
   * time is taken before the report call and saved only after that call returns. A report that
   * throws therefore keeps the old time, and the next call retries. An empty id also saves
   * nothing.
   */
  synchronized public void reportIfNeeded() {
    try {
      Context context = EmbedSDK.getInstance().getContext();
      long lastReportTime = ReportTimeStore.getReportTimeVolc(context);
      boolean isToday = DateUtils.isToday(lastReportTime);
      if (isToday) {
        EmbedLog.logDebug("reportWThirdId volc: last report time isToday");
      } else {
        EmbedLog.logDebug("reportWThirdId volc: last report time is not today, need report");
        String id = getId();
        if (!TextUtils.isEmpty(id)) {
          EmbedLog.logDebug("reportWThirdId volc: report to EventIO");
          long now = System.currentTimeMillis();
          EmbedSDK.reportWThirdID("volc", id);
          ReportTimeStore.setReportTimeVolc(EmbedSDK.getInstance().getContext(), now);
        } else {
          EmbedLog.logError("reportWThirdId volc: volc Id is Empty");
        }
      }
    } catch (Exception | Error throwable) {
      throwable.printStackTrace();
    }
  }

  @Override
  public String getId() {
    ThirdIdProvider provider = delegate;
    return provider != null ? provider.getId() : null;
  }

  public interface ReportCallback {

  }
}
