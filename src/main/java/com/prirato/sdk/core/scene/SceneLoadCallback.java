/*
 * Receives a scene load outcome: an int and string on failure, or AdInfo2 and GameInfo on success.
 */
package com.prirato.sdk.core.scene;

import com.prirato.strategy.base.adinfo.AdInfo2;
import com.prirato.strategy.base.adinfo.GameInfo;

public interface SceneLoadCallback {

    void loadFailed(int i, String str);

    void loadSuccess(AdInfo2 adInfo, GameInfo gameInfo);
}
