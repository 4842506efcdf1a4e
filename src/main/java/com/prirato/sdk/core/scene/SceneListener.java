/*
 * Loading, showing, clicks, closing and rendering are reported separately, and every failure
 * carries a RichOXH5Error.
 */
package com.prirato.sdk.core.scene;

import com.prirato.sdk.RichOXH5Error;

/** A scene's events, as the app sees them. */
public interface SceneListener {
    void onLoaded();

    void onLoadFailed(RichOXH5Error error);

    void onShown();

    void onClick();

    void onClose();

    void onRenderSuccess();

    void onRenderFailed(RichOXH5Error error);
}
