/*
 * A loader that adds nothing to the base loader's behaviour.
 */
package com.prirato.strategy.base.loader;

import android.content.Context;

public class StandardLoader extends BaseAdLoaderManager {
    public StandardLoader(Context context, String placementId) {
        super(context, placementId);
    }
}
