// Stand-in for the Probe SDK's manager (not on a public registry): it remembers whether it was
// started.
package com.fodlab.probe;

import android.content.Context;

public class ProbeManager {
    private static final ProbeManager INSTANCE = new ProbeManager();
    private boolean inited;

    public static ProbeManager getInstance() {
        return INSTANCE;
    }

    public boolean hasInited() {
        return inited;
    }

    public void init(Context context) {
        inited = true;
    }
}
