/*
 * Holds the outcome of one action as three flags, built through ActionResultBuilder: success is
 * fixed in its constructor, reported starts false and recorded starts true. handleClick is a
 * static helper that opens a URL tapped on a landing page.
 */
package com.prirato.strategy.base.adaction;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.device2.AppGlobals;
import com.prirato.strategy.base.device2.LaunchUtils;

public class ActionResult {
    public boolean success;
    public boolean reported;
    public boolean recorded;

    public static class ActionResultBuilder{
        public final boolean success;
        public boolean reported;
        /**
         * Because this defaults to true, even a bare ActionResultBuilder(false).build() counts as
         * recorded.
         */
        public boolean recorded = true;

        public ActionResultBuilder(boolean success){
            this.success = success;
        }

        public ActionResultBuilder setReported(boolean reported){
            this.reported = reported;
            return this;
        }

        public ActionResultBuilder setRecorded(boolean recorded){
            this.recorded = recorded;
            return this;
        }

        public ActionResult build(){
            return new ActionResult(this);
        }
    }

    public ActionResult(ActionResultBuilder builder){
        this.success = builder.success;
        this.reported = builder.reported;
        this.recorded = builder.recorded;
    }

    /**
     * Opens a URL tapped on a landing page (a gallery image): an app's store page when packageName
     * is given, else the browser. A null context means the app's.
     */
    public static boolean handleClick(String url, Context context, String packageName) {
        Context ctx = context != null ? context : AppGlobals.getContext();
        if (TextUtils.isEmpty(packageName)) {
            return LaunchUtils.openBrowser(ctx, url, true);
        }
        // No ad is known here, so an empty ad id is passed; the result is whatever LaunchUtils
        // returns.
        return LaunchUtils.openAppMarket(ctx, url, packageName, "");
    }
}
