/*
 * Reads the id once at construction from the IdSource chosen for this context and returns that
 * same value on every later getId call.
 */
package com.prirato.strategy.base.storage;

import android.content.Context;

public class CachedIdSource extends IdSource {

    public String cachedId = null;

    public CachedIdSource(Context context) {
        this.cachedId = IdSource.create(context).getId();
    }

    @Override
    public String getId() {
        return cachedId;
    }
}
