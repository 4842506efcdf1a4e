package com.prirato.sdk.core.scene;

/** Handed to NativeScene.registerNativeInfoUpdateCallback, which keeps none: a native scene's info never changes once loaded. */
public interface NativeInfoUpdateCallback {
}
