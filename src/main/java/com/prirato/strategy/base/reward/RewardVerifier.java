/*
 * Fetches a reward verification token from the server. requestVerifyToken builds a JSON body from
 * the line item, the optional secondary line item, the interaction type and common params, then
 * compresses and encrypts it and asks SdkCore for the Global config. VerifyRequest.onGlobal posts
 * the body to a URL built from the config's base URL, and VerifyResponseListener decrypts the
 * reply and hands the token to the callback. Once a reply or an HTTP error arrives, a failed
 * verification reaches the callback as an empty token. A failure while building the request is
 * only printed, and the callback is never called for it.
 */
package com.prirato.strategy.base.reward;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.config.RemoteConfigManager;
import com.prirato.strategy.base.crypto.AesUtils;
import com.prirato.strategy.base.ja.HttpHelper;
import com.prirato.strategy.base.lineitem.LineItemConfig;
import com.prirato.strategy.base.storage.StringEncoder;
import com.prirato.strategy.base.utils.CipherKeyProvider;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.model.SecondaryLineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.adconfig.model.Global;
import com.tornerel.ads.core.internal.adcore.SdkCore;
import com.tornerel.ads.core.internal.rewardverify.FileProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RewardVerifier {


    /**
     * A null lineItemConfig or secondaryLineItem only leaves out its keys. verifyId is passed back
     * unchanged with the token, so callers can match each reply to its request; the callback runs
     * asynchronously after the Global config arrives.
     */
    public static void requestVerifyToken(Context context, LineItemConfig lineItemConfig, SecondaryLineItem secondaryLineItem, String verifyId, AdContentInfo.InteractionType interactionType, @NonNull RewardVerifyCallback callback) {
        JSONObject postData = new JSONObject();
        try {

            if (lineItemConfig != null) {
                Network network = lineItemConfig.getNetwork();
                postData.put("nw", network.getNetworkId());
                postData.put("li", lineItemConfig.getLineItemId());
                postData.put("nwad", lineItemConfig.getNetworkAdUnitId());
            }

            if (secondaryLineItem != null) {
                postData.put("mobrain_ecpm", secondaryLineItem.geteCPM());
                Network network = secondaryLineItem.getNetwork();
                if (network != null) {
                    postData.put("mobrain_nw", network.getNetworkId());
                }
                postData.put("mobrain_nwad", secondaryLineItem.getAdUnitId());
            }

            // A missing interaction type is sent as the UNKNOWN id, so the "it" key is always
            // present.
            postData.put("it", interactionType != null ? interactionType.getId() : AdContentInfo.InteractionType.UNKNOWN.getId());
            postData.put("ref", FileProvider.getInstallerPackageName());

            // Common params are written into the same object, so they end up inside the encrypted
            // body.
            RemoteConfigManager.addCommonParams(context, postData);

            logDebug("body: " + postData);

            Map<String, String> headers = new HashMap<>();
            headers.put("Accept-Encoding", "gzip");
            // "aesgzip": the body is gzipped, then AES-encrypted with the context key and IV.
            headers.put("x-ssp-ce", "aesgzip");

            // Compression runs before encryption, the order the header declares. The key and IV
            // come from the context.
            byte[] body = AesUtils.encrypt(StringEncoder.gzipCompress(postData.toString(), "UTF-8"),
                    CipherKeyProvider.getKey(context), CipherKeyProvider.getIv(context));

            ((SdkCore) TorneRelAds.getDefault()).getGlobal(new VerifyRequest(headers, body, callback, verifyId));
        } catch (Exception | Error e) {
            // Any exception or Error raised while building or sending the request is only printed
            // here.
            e.printStackTrace();
        }
    }

    /**
     * Both log and logDebug discard their message, so the body, URL and reply logging has no
     * effect.
     */
    public static void log(String s) {
        logDebug(s);
    }

    public static void logDebug(String s) {
        // Debug logging is disabled.
    }

    /**
     * Receives an empty token when verification failed.
     */
    public interface RewardVerifyCallback {
        void onTokenReceived(String verifyId, String token);
    }

    /**
     * Holds the prepared headers, body and callback until the Global config is available, because
     * the endpoint URL depends on its base URL.
     */
    private static final class VerifyRequest implements SdkCore.GetGlobalListener {
        private final Map<String, String> headers;
        private final byte[] body;
        private final RewardVerifyCallback callback;
        private final String verifyId;

        public VerifyRequest(Map<String, String> headers, byte[] body, RewardVerifyCallback callback, String verifyId) {
            this.headers = headers;
            this.body = body;
            this.callback = callback;
            this.verifyId = verifyId;
        }

        @Override
        public void onGlobal(Object data) {
            // The path is appended directly with no separator added between it and the base URL.
            String url = ((Global) data).getBaseUrl().concat("v3/ska/source");
            log("url: " + url);
            HttpHelper.post(url, headers, body, 15, new VerifyResponseListener(this));
        }

        private static class VerifyResponseListener implements HttpHelper.ResponseCallback {
            private final VerifyRequest request;

            public VerifyResponseListener(VerifyRequest request) {
                this.request = request;
            }

            @Override
            public void onSuccess(String result) {
                // Only a non-empty reply with code 200, whose data decrypts to non-empty JSON,
                // delivers the token and returns early. Every other path, including an exception,
                // falls through to reportEmptyToken.
                try {
                    log("onSuccess: " + result);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObj = new JSONObject(result);
                        int code = jsonObj.optInt("code");
                        if (code == 200) {
                            // The reply is decrypted with the app id as the key, unlike the
                            // request, which used the context key and IV.
                            String decodedData = AesUtils.decryptWithKey(jsonObj.optString("data"), TorneRelAds.getDefault().getAppId());
                            if (!TextUtils.isEmpty(decodedData)) {
                                JSONObject data = new JSONObject(decodedData);
                                // optString gives an empty string when "token" is absent, so a 200
                                // reply can still deliver an empty token.
                                String verifyToken = data.optString("token");
                                request.callback.onTokenReceived(request.verifyId, verifyToken);
                                return;
                            } else {
                                LogUtil.d("RewardVerifyHelper", "onSuccess decodedData is empty");
                            }
                        } else {
                            LogUtil.d("RewardVerifyHelper", "onSuccess code is: " + code);
                        }
                    } else {
                        LogUtil.d("RewardVerifyHelper", "onSuccess but result is empty");
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                reportEmptyToken();
            }

            @Override
            public void onError(int responseCode) {
                LogUtil.e("RewardVerifyHelper", "onFail: " + responseCode);
                reportEmptyToken();
            }

            /**
             * An empty string signals failure, and the request's verifyId is kept so the caller
             * can still match the reply.
             */
            private void reportEmptyToken() {
                request.callback.onTokenReceived(request.verifyId, "");
            }
        }
    }
}
