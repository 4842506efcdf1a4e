/*
 * Process-wide singleton that holds SDK session state: context, user, session, locale and
 * registered callbacks. getInstance creates the shared object lazily. init stores the context,
 * starts the ad manager, gives non-main processes their own WebView data directory on API 28 and
 * up, then marks itself initialized and reports an init event; any later call returns early. The
 * getters and setters only read or replace public fields, which other code can also write
 * directly.
 */
package com.prirato.strategy.base.callback2;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.prirato.base.PriraTo;
import com.prirato.base.event.IntStat;
import com.prirato.sdk.ShareRegisterCallback;
import com.prirato.sdk.ShareRegisterCallbackNew;
import com.prirato.sdk.core.InfoUpdateCallback;
import com.prirato.sdk.core.WeChatRegisterCallback;
import com.prirato.strategy.base.ads2.AdsManager;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.handler.CoreLogger;
import com.prirato.strategy.base.text2.StringUtils;

public class PriraToCore {

    public static String TAG = "PriraToCore";
    public static PriraToCore instance;

    public Context context;
    public String userId;
    public String sessionId;

    public boolean initialized;
    public boolean started = false;
    public boolean webViewTracing;

    public String countryCode;
    public String language;

    public WeChatRegisterCallback weChatCallback;
    public InfoUpdateCallback infoUpdateCallback;

    public ShareRegisterCallback shareCallback;
    public ShareRegisterCallbackNew shareCallbackNew;

    /**
     * Double-checked locking: the inner null test stops two threads that both saw null from each
     * building their own instance.
     */
    public static PriraToCore getInstance() {
        if (instance == null) {
            synchronized (PriraToCore.class) {
                if (instance == null) {
                    PriraToCore.instance = new PriraToCore();
                }
            }
        }
        return instance;
    }

    public void init(Context appContext) {
        Log.d("rox", "rox begin to init");
        CoreLogger.debug(TAG,"begin to init rox inner");
        // Guard makes repeated init calls no-ops, but only after a pass has reached the end,
        // because initialized is set last.
        if (initialized) {
            CoreLogger.debug(TAG,"rox has initialized");
            return;
        }
        this.context = appContext;
        // A null context is only logged and still passed on; on API 28 and up the package-name
        // lookup then throws inside the try and is swallowed.
        if (appContext == null) Log.e(TAG,"Rox init and context is null");
        AdsManager.getInstance().init2(this.context, PriraTo.getAppId());
        // The version check guards setDataDirectorySuffix, which only exists from API 28.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                // WebView data of other processes must live in a separate directory
                if (!appContext.getPackageName().equals(ReportHelper.getProcessName(appContext))) {
                    // The main process, whose name equals the package name, keeps the default
                    // directory; Android requires the suffix to be set before any WebView is
                    // created in the process.
                    WebView.setDataDirectorySuffix(ReportHelper.getProcessName(appContext));
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        // Set only after the setup steps, so isInitialized reports true only once the ad manager
        // and WebView steps have run.
        initialized = true;
        IntStat.reportEvent(1000, "ox_sdk_init","",null);
    }

    public String getUserId() {
        return userId;
    }

    public String getCountry() {
        return countryCode;
    }

    public String getLanguage() {
        return language;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isInitialized() {
        Log.d("rox", StringUtils.toBuilder("get rox init status : ").append(initialized).toString());
        return initialized;
    }

    public void setWeChatRegisterCallback(WeChatRegisterCallback weChatCallback) {
        Log.d("rox", "rox register WeChat callback");
        this.weChatCallback = weChatCallback;
    }

    public void setInfoUpdateCallback(InfoUpdateCallback infoUpdateCallback) {
        Log.d("rox", "rox register info update callback");
        this.infoUpdateCallback = infoUpdateCallback;
    }
}
