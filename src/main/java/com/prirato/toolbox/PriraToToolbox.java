/*
 * Two static pass-throughs to the PrivacyInfoApi singleton. Saving stores a value under a key and
 * reports success as a Boolean. Querying fetches the PrivacyInfo for a key. Both results come back
 * only through the callback.
 */
package com.prirato.toolbox;

import com.prirato.base.CommonCallback;
import com.prirato.strategy.base.api.PrivacyInfoApi;
import com.prirato.toolbox.bean.PrivacyInfo;

/** The toolbox's entry: the user's private data (the game's saved data) kept on the server. */
public class PriraToToolbox {

    public static void savePrivacyData(String key, String value, CommonCallback<Boolean> callback) {
        PrivacyInfoApi.getInstance().updatePrivacyInfo(key, value, callback);
    }

    public static void queryPrivacyData(String key, CommonCallback<PrivacyInfo> callback) {
        PrivacyInfoApi.getInstance().fetchPrivacyInfo(key, callback);
    }
}
