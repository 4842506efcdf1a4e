/*
 * Declares the SDK's full surface: init and release around an isInited state, ids, consent and
 * personalised-recommendation switches, a segment and a line-item filter, and event callbacks that
 * come in register/unregister pairs. It also has debug and test switches for the SDK, its test
 * server and its ad networks. It holds no code, so what each call does lives in the implementing
 * class.
 */
package com.tornerel.ads.core.internal.framework;

import android.app.Activity;
import android.content.Context;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.segment.Segment;
import com.tornerel.ads.core.api.tracker.custom.EventCallback;

/**
 * The ads SDK as the app and the mediation see it (TorneRelAds.getDefault()); SdkCore implements it.
 */
public interface IFramework {
    void init(Context context, String appId);

    boolean isInited();

    void release();

    boolean checkPrEnable();

    String getUid();

    String getOAID();

    void registerEventCallback(EventCallback callback);

    void unRegisterEventCallback(EventCallback callback);

    NetworkConfigs getGlobalNetworkConfigs();

    void setGlobalNetworkConfigs(NetworkConfigs networkConfigs);

    void setGdprConsent(boolean gdprConsent);

    boolean isGdprConsent();

    Context getContext();

    String getAppId();

    boolean isOverseaSdk();

    void setLogEnable(boolean logEnable);

    boolean isLogEnable();

    void setSegment(Segment segment);

    Segment getSegment();

    void setTestMode(boolean testMode);

    boolean isTestMode();

    /**
     * Debug and test modes each come as a pair of setters, one without a Network and one with,
     * while their getters always take a Network.
     */
    void setNetworkDebugMode(boolean mode);

    void setNetworkDebugMode(Network network, boolean mode);

    void setNetworkTestMode(boolean mode);

    void setNetworkTestMode(Network network, boolean mode);

    boolean isNetworkDebugMode(Network network);

    boolean isNetworkTestMode(Network network);

    void setTestServer(String testServer);

    String getTestServer();

    void setPersonalRecommend(boolean personal);

    boolean getPersonalRecommendState();

    void setLineItemFilter(LineItemFilter filter);

    LineItemFilter getLineItemFilter();

    void setDownloadConfirmNetwork(int downloadConfirmNetwork);

    int getDownloadConfirmNetwork();

    void onBackPressed(Activity activity);

    void showDebugPage();

    int getVersionCode();
}
