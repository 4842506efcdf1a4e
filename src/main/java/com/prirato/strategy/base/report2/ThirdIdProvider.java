/*
 * Contract for starting a third-party id source and reading its id.
 */
package com.prirato.strategy.base.report2;

import android.content.Context;

public interface ThirdIdProvider {
  void init(Context context, String slotId, String uid, ThirdIdReporter.ReportCallback callback);
  String getId();
}
