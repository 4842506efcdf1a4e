/*
 * User calls built on PriraTo.post and sent to the user domain. Registering a visitor saves the
 * returned id and country through PriraTo.setUser; getUserInfo only reads; logout clears the id
 * but keeps the country. getUserInfo and logout need a saved user id and otherwise fail at once
 * with code -2, without sending a request. Registration and info share reply parsing in
 * UserListener, whose signIn flag decides whether the result is stored.
 */
package com.prirato.base;

import com.prirato.base.bean.user.ROXUserInfo;
import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.JsonRequestHelper;

import org.json.JSONObject;

import java.util.HashMap;

/** The signed-in user: visitor registration (one user a device), the user's info, and logout. */
public class ROXUser {

    /** Registers this device as a visitor; extra params (may be null) go with the request. */
    public static void registerVisitor(HashMap<String, Object> extra, final CommonCallback<ROXUserInfo> callback) {
        // There is no user check here, so registering again overwrites the saved user.
        PriraTo.post(userUrl("register_visitor"), new UserListener(callback, true), extra);
    }

    public static void getUserInfo(final CommonCallback<ROXUserInfo> callback) {
        if (PriraTo.getUserId() == null) {
            callback.onFailed(-2, "no user");
            return;
        }
        PriraTo.post(userUrl("info"), new UserListener(callback, false), null);
    }

    public static void logout(final CommonCallback<Boolean> callback) {
        if (PriraTo.getUserId() == null) {
            callback.onFailed(-2, "no user");
            return;
        }
        PriraTo.post(userUrl("logout"), new JsonRequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = CommonHelper.parseResponse(response);
                if (json.optInt("code", -1) == 0) {
                    // Clears only the user id; the country code is written back unchanged.
                    PriraTo.setUser(null, PriraTo.getCountryCode());
                    callback.onSuccess(true);
                } else {
                    callback.onFailed(json.optInt("code", -1), json.optString("message"));
                }
            }

            @Override
            public void onFail(int code) {
                callback.onFailed(code, "logout request failed");
            }
        }, null);
    }

    private static String userUrl(String action) {
        // For action "info" this gives the user domain followed by "/user/api/v1/info".
        return CommonHelper.getCustomDomain(PriraTo.getContext(), "user") + "/user/api/v1/" + action;
    }

    private static class UserListener implements JsonRequestHelper.OnRequestListener {
        private final CommonCallback<ROXUserInfo> callback;
        /**
         * True only for registration, where a successful reply becomes the saved user.
         */
        private final boolean signIn;

        UserListener(CommonCallback<ROXUserInfo> callback, boolean signIn) {
            this.callback = callback;
            this.signIn = signIn;
        }

        @Override
        public void onSuccess(String response) {
            JSONObject json = CommonHelper.parseResponse(response);
            ROXUserInfo info = ROXUserInfo.fromJson(json.optJSONObject("data"));
            // Fails on a nonzero code, and also on data that yields no user info even when the
            // code is 0. In that case the code is reported as given, so onFailed can receive 0.
            if (json.optInt("code", -1) != 0 || info == null) {
                callback.onFailed(json.optInt("code", -1), json.optString("message"));
                return;
            }
            if (signIn) {
                // Stored before the callback, so the caller already sees PriraTo.getUserId set.
                PriraTo.setUser(info.getId(), info.getCountryCode());
            }
            callback.onSuccess(info);
        }

        @Override
        public void onFail(int code) {
            // Transport failures of both user requests share this fixed message.
            callback.onFailed(code, "user request failed");
        }
    }
}
