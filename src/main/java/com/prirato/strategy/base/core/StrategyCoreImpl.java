/*
 * Four request builders share one private post method. Each builder fills a parameter map; post
 * turns the map into a JSON body, sends it with the standard post headers, and reads the reply
 * into exactly one callback call. The config and asset requests start from fresh base parameters.
 * The two withdrawals take the caller's map and add their own fields to it.
 */
package com.prirato.strategy.base.core;

import com.prirato.base.CommonCallback;
import com.prirato.base.PriraTo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The strategy requests that answer with the server's data: the config and the asset info (the answer's
 * "data" as a JSON string), and the withdrawals (true once the server accepts). A refusal comes back as the
 * server's code and message; no answer as 5900 with the HTTP status, an unreadable one as 5911.
 */
public class StrategyCoreImpl {

    public static void getStrategyConfig(String strategyUrl, int strategyId, CommonCallback<Object> callback) {
        HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
        params.put("strategy_id", strategyId);
        // The config path is appended to the given base URL; the other requests use their URL
        // exactly as passed.
        post(strategyUrl + "/api/v1/config", params, false, callback);
    }

    public static void queryAssetInfo(String url, int strategyId, CommonCallback<Object> callback) {
        HashMap<String, Object> params = CommonHelper.generateBaseParams(PriraTo.getContext());
        params.put("strategy_id", strategyId);
        post(url, params, false, callback);
    }

    public static void withdraw(String url, int strategyId, String taskId, String payeeAccount, String payeeName,
                                String payRemark, HashMap<String, Object> params, CommonCallback<Object> callback) {
        // This writes into the caller's map, so if the same map is reused later it still carries
        // these fields.
        params.put("strategy_id", strategyId);
        params.put("task_id", taskId);
        params.put("payee_account", payeeAccount);
        params.put("payee_name", payeeName);
        params.put("pay_remark", payRemark);
        post(url, params, true, callback);
    }

    public static void extremeWithdraw(String url, int strategyId, String taskId, HashMap<String, Object> params,
                                       CommonCallback<Object> callback) {
        params.put("strategy_id", strategyId);
        params.put("task_id", taskId);
        post(url, params, true, callback);
    }

    private static void post(String url, Map<String, Object> params, final boolean accepted,
                             final CommonCallback<Object> callback) {
        JSONObject body = new JSONObject();
        try {
            // putOpt skips null keys and values, so a null parameter is left out of the body. A
            // failure while building the body reports 5901 and sends nothing.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                body.putOpt(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            callback.onFailed(5901, e.toString());
            return;
        }
        JsonRequestHelper.post(url, HttpUtils.generatePriraToPostHeader(), body.toString(), new JsonRequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                int code;
                Object result = null;
                String message;
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.getInt("code");
                    message = json.optString("message");
                    if (code == 0) {
                        // The boolean picks the reply's shape. When true, "data" is read as a
                        // boolean (false when missing). When false, "data" must be an object and
                        // its text is passed on; for example {"code":0,"data":{"a":1}} gives
                        // onSuccess("{\"a\":1}").
                        result = accepted ? (Object) json.optBoolean("data") : json.getJSONObject("data").toString();
                    }
                } catch (Exception e) {
                    callback.onFailed(5911, e.toString());
                    return;
                }
                // The callback runs outside the try, so an exception thrown by the callback itself
                // is not reported as an unreadable reply (5911). For example
                // {"code":3,"message":"x"} gives onFailed(3, "x").
                if (code == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code, message);
                }
            }

            @Override
            public void onFail(int code) {
                // The failure code goes into the message as text, so a 404 arrives as
                // onFailed(5900, "404").
                callback.onFailed(5900, String.valueOf(code));
            }
        });
    }
}
