/*
 * Handles the result of the H5 user-info request: on success it saves a non-empty country code to
 * SharedPreferences, and on either outcome it closes sceneData and calls notifyIfReady so the
 * scene loader can go on.
 */
package com.prirato.strategy.base.scene;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prirato.base.CommonCallback;
import com.prirato.base.bean.user.ROXUserInfo;
import com.prirato.strategy.base.handler.Logger2;

public class H5UserInfoCallback implements CommonCallback {
    public final SceneLoader sceneLoader;
    public final SharedPreferences preferences;

    public H5UserInfoCallback(SceneLoader sceneLoader, SharedPreferences preferences) {
        this.sceneLoader = sceneLoader;
        this.preferences = preferences;
    }

    @Override
    public void onFailed(int error, String message) {
        Logger2.log("SceneLoadImpl", "h5 get userinfo failed : " + error + " , " + message);
        sceneLoader.sceneData.close();
        sceneLoader.notifyIfReady();
    }

    @Override
    public void onSuccess(Object object) {
        ROXUserInfo info = (ROXUserInfo) object;
        if (!TextUtils.isEmpty(info.getCountryCode())) {
            // apply() writes asynchronously; an empty or null country code leaves any stored value
            // untouched.
            preferences.edit().putString("prirato_h5_country_code", info.getCountryCode()).apply();
            Logger2.log("SceneLoadImpl", "h5 set local country code");
        }
        sceneLoader.sceneData.close();
        sceneLoader.notifyIfReady();
    }
}
