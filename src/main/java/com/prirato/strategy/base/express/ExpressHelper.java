/*
 * Holds the callbacks used with the express template ad loader. One listener stores whether the
 * template loaded in a static flag. The error and event listeners forward to EventReporter using
 * the helper's context. A single helper instance is held by InstanceHolder.
 */
package com.prirato.strategy.base.express;

import android.content.Context;

import com.nath.ads.template.express.ExpressAdLoader;
import com.nath.ads.template.express.OnAdErrorListener;
import com.nath.ads.template.express.OnAdEventListener;
import com.prirato.strategy.base.tracking4.EventReporter;

import java.util.Map;

public final class ExpressHelper {
    /**
     * Read by the listeners each time they fire, so it must be set before errors or events arrive.
     */
    public Context context;
    public String tag = "ExpressHelper";
    /**
     * Static, so the latest template load result is shared by all helpers.
     */
    public static boolean templateLoaded;
    public ExpressAdLoader adLoader;

    public ExpressHelper() {
    }

    public static final class TemplateLoadListener implements ExpressAdLoader.OnAdTemplateLoadListener {
        /**
         * The helper argument is not kept; the callback only writes the static flag.
         */
        public TemplateLoadListener(ExpressHelper expressHelper) {
        }

        @Override
        public final void onAdTemplateLoaded(boolean status) {
            ExpressHelper.templateLoaded = status;
        }
    }

    public static final class ErrorListener implements OnAdErrorListener {
        public final ExpressHelper helper;

        public ErrorListener(ExpressHelper expressHelper) {
            this.helper = expressHelper;
        }

        @Override
        public final void onAdError(String str) {
            // Errors are reported under event code 10000, with the message as the detail.
            EventReporter.reportEvent(this.helper.context, 10000, str, null);
        }
    }

    public static final class EventListener implements OnAdEventListener {
        public final ExpressHelper helper;

        public EventListener(ExpressHelper expressHelper) {
            this.helper = expressHelper;
        }

        @Override
        public final void onAdEvent(Map<String, Object> map) {
            // The event map is forwarded without changes.
            EventReporter.reportMapEvent(this.helper.context, map, null);
        }
    }

    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, which the JVM does once.
         */
        public static final ExpressHelper instance = new ExpressHelper();

        public static ExpressHelper getInstance() {
            return instance;
        }
    }
}
