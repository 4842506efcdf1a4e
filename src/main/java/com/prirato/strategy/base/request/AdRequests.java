/*
 * Builds the parts of ad-server HTTP requests: endpoint URLs chosen by test mode or stored
 * configuration, header and crypto-option maps, a gzip helper, and two encoders for one payload.
 * When isGzip is set, buildQueryString and buildJsonBody both start from a common map of app,
 * device and network fields, adding seat, crid and tagid when AdRequestParams is given, and then
 * add the caller's parameters. One renders them as a URI-encoded query string that may be
 * AES-encrypted, the other as a JSON object. The maps are HashMaps, so the order of fields in the
 * output is not fixed.
 */
package com.prirato.strategy.base.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.nath.ads.NathAds;
import com.prirato.strategy.base.admodel.AdRequestParams;
import com.prirato.strategy.base.crypto.AesUtils;
import com.prirato.strategy.base.device2.DeviceUtil;
import com.prirato.strategy.base.helper.ReportHelper;
import com.prirato.strategy.base.util2.CryptoKeys;
import com.prirato.strategy.base.util2.PackageDetails;
import com.prirato.strategy.base.util2.PrefsStore;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成广告请求的地址、请求头和请求体
 */
public final class AdRequests {

    /**
     * Test mode selects a fixed plain-HTTP test endpoint, and the production config endpoint is
     * used otherwise.
     */
    public static String getConfUrl() {
        if (NathAds.getTestMode()) {
            return "http://203.0.113.29:80/v1/conf";
        } else {
            return "https://api.adserver.example/v1/conf";
        }
    }

    public static String getEventUrl(Context aContext) {
        // A stored event_url from configuration overrides the built-in default, and a null or
        // empty stored value falls back to that default.
        String eventUrl = PrefsStore.getInstance().getConfigString(aContext, "event_url");
        if (TextUtils.isEmpty(eventUrl)) {
            eventUrl = "https://events.adserver.example/v3/sdkevent";
        }
        return eventUrl;
    }

    /**
     * Stores aes under the key that buildQueryString reads from aCryptoParams, so passing this map
     * makes buildQueryString encrypt any non-empty query content.
     */
    public static Map<String, String> getCryptoParams() {
        Map<String, String> params = new HashMap<>();
        params.put("", "aes");
        return params;
    }

    public static Map<String, String> getJsonHeaders() {

        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/json");
        params.put("", "");
        return params;
    }

    /**
     * Test mode always yields an empty string. Otherwise the stored value is returned when it is
     * non-empty, with an empty string as the fallback, so callers never receive null.
     */
    public static String getStoredValue(Context aContext) {

        if (NathAds.getTestMode()) {
            return "";
        } else {
            String s_s = PrefsStore.getInstance().getConfigString(aContext, "");
            if (!TextUtils.isEmpty(s_s)) {
                return s_s;
            }
        }
        return "";
    }

    /**
     * 获取请求的HEAD参数的map.
     *
     * @return map with default request headers
     */
    public static Map<String, String> getRequestHeaders() {

        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/json");
        // Asks the server for an uncompressed response body.
        params.put("Accept-Encoding", "identity");
        params.put("", "");
        params.put("", "");

        return params;
    }

    /**
     * Returns null for null or empty input and on any exception; otherwise returns the GZIP bytes
     * of the string encoded in the platform default charset.
     */
    public static byte[] gzip(String string) {
        if ((string == null) || (string.length() == 0)) {
            return null;
        }

        byte[] result = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzipStream = new GZIPOutputStream(out);
            gzipStream.write(string.getBytes());
            // close() writes the GZIP trailer into out, so calling toByteArray before it would
            // give an incomplete stream.
            gzipStream.close();
            result = out.toByteArray();
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * 生成带查询参数的请求地址，查询参数可按aCryptoParams进行AES加密.
     *
     * @param aContext context
     * @param parameters request parameters
     * @param isGzip whether the common app and device parameters are added
     * @param adRequestParams used if isGzip is true
     * @return string
     */
    public static String buildQueryString(final Context aContext, final String baseUrl, final Map<String, String> aCryptoParams, final Map<String, Object> parameters,
                                          final boolean isGzip, final AdRequestParams adRequestParams) {


        StringBuilder stringBuilder = new StringBuilder();
        // The question mark is added only when something may follow it. With null or empty
        // parameters and isGzip false, the base URL is returned unchanged.
        if((parameters != null && parameters.size() > 0) || isGzip){
            stringBuilder.append(baseUrl);
            stringBuilder.append("?");
        }else {
            stringBuilder.append(baseUrl);
        }
        StringBuilder sb = new StringBuilder();
        Map<String, Object> wrappedMap = new HashMap<>();

        // The common fields are gathered first. seat, crid and tagid are included only when
        // adRequestParams is non-null.
        if (isGzip) {
            if (adRequestParams != null) {
                wrappedMap.put("seat", adRequestParams.seat);
                wrappedMap.put("crid", adRequestParams.creativeId);
                wrappedMap.put("tagid", adRequestParams.tagId);
            }
             wrappedMap.put("app_id", NathAds.getAppId());
             wrappedMap.put("sdk", "");
             wrappedMap.put("", PackageDetails.getVersion(aContext));
             wrappedMap.put("bundle", aContext.getPackageName());
             wrappedMap.put("", 121);
             wrappedMap.put("make", android.os.Build.BRAND);
             wrappedMap.put("model", android.os.Build.MODEL);
             wrappedMap.put("", DeviceUtil.getDeviceId(aContext));
             wrappedMap.put("", "Android");
             wrappedMap.put("", android.os.Build.VERSION.RELEASE);
             wrappedMap.put("connectiontype", ReportHelper.getConnectionType(aContext));
             wrappedMap.put("oaid", "");
             wrappedMap.put("androidid", DeviceUtil.getAndroidId(aContext));
             wrappedMap.put("imei", "");

            // Keys are written as they are and only values are URI-encoded. A null value becomes
            // the text null through String.valueOf.
            for (String k : wrappedMap.keySet()) {
                sb.append(k);
                sb.append("=");
                sb.append(Uri.encode(String.valueOf(wrappedMap.get(k))));
                sb.append("&");
            }
        }

        // Caller parameters come after the common fields, so a key present in both appears twice
        // in the query.
        if (parameters != null) {
            for (String k : parameters.keySet()) {
                sb.append(k);
                sb.append("=");
                sb.append(Uri.encode(String.valueOf(parameters.get(k))));
                sb.append("&");
            }
        }

        String contentJsonStr = sb.toString();

        // Every pair ends with an ampersand, so the last one is trimmed. For example, {a=1, b=x y}
        // gives a=1&b=x%20y& and then a=1&b=x%20y, though the pair order may differ.
        if(contentJsonStr.endsWith("&")){
            contentJsonStr = contentJsonStr.substring(0, contentJsonStr.length() - 1);
        }

        // Encryption happens only when aCryptoParams names aes, in any letter case, and there is
        // content. Any other type, a missing type or a null map appends the plain string.
        if (aCryptoParams != null) {
            String encryptType = aCryptoParams.get("");
            if (!TextUtils.isEmpty(encryptType)) {
                if (encryptType.equalsIgnoreCase("aes") && !TextUtils.isEmpty(contentJsonStr)) {
                    stringBuilder.append("");
                    // The whole joined query, not each separate value, is AES-encrypted with the
                    // IV and key from CryptoKeys and then appended after the question mark.
                    stringBuilder.append(AesUtils.encrypt(contentJsonStr,
                            CryptoKeys.getIv(),
                            CryptoKeys.getKey()));
                } else {
                    stringBuilder.append(contentJsonStr);
                }
            } else {
                stringBuilder.append(contentJsonStr);
            }
        } else {
            stringBuilder.append(contentJsonStr);
        }

        return stringBuilder.toString();
    }

    /**
     * 获取post请求的BODY的string.
     *
     * @param aContext context
     * @param parameters request parameters
     * @param isGzip whether the common app and device parameters are added
     * @param adRequestParams used if isGzip is true
     * @return string, or null if there is nothing to send
     */
    public static String buildJsonBody(final Context aContext, final Map<String, Object> parameters,
                                       final boolean isGzip, final AdRequestParams adRequestParams) {

        // Uses the same common fields as buildQueryString, but collects them into a JSONObject.
        Map<String, Object> wrappedMap = new HashMap<>();
        JSONObject jsonObj = new JSONObject();
        if (isGzip) {
            if (adRequestParams != null) {
                wrappedMap.put("seat", adRequestParams.seat);
                wrappedMap.put("crid", adRequestParams.creativeId);
                wrappedMap.put("tagid", adRequestParams.tagId);
            }

            wrappedMap.put("app_id", NathAds.getAppId());
            wrappedMap.put("sdk", "");
            wrappedMap.put("", PackageDetails.getVersion(aContext));
            wrappedMap.put("bundle", aContext.getPackageName());
            wrappedMap.put("", 121);
            wrappedMap.put("make", android.os.Build.BRAND);
            wrappedMap.put("model", android.os.Build.MODEL);
            wrappedMap.put("", DeviceUtil.getDeviceId(aContext));
            wrappedMap.put("", "Android");
            wrappedMap.put("", android.os.Build.VERSION.RELEASE);
            wrappedMap.put("connectiontype", ReportHelper.getConnectionType(aContext));
            wrappedMap.put("oaid", "");
            wrappedMap.put("androidid", DeviceUtil.getAndroidId(aContext));
            wrappedMap.put("imei", "");

            for (String k : wrappedMap.keySet()) {
                try {
                    // putOpt skips null values, so an absent seat, crid, tagid or device field
                    // leaves its key out instead of writing null. A JSONException drops only that
                    // one key.
                    jsonObj.putOpt(k, wrappedMap.get(k));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Added after the common fields, so a caller parameter with the same key replaces the
        // common value.
        if (parameters != null && parameters.size() > 0) {
            for (String k : parameters.keySet()) {

                try {
                    jsonObj.putOpt(k, parameters.get(k));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // Returns null rather than an empty object when nothing was added, for example when isGzip
        // is false and parameters are null or empty.
        if (jsonObj.length() > 0) {
            return jsonObj.toString();
        }

        return null;
    }

}
