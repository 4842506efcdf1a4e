// Stand-in for the Satori event SDK's OAID check (not on a public registry): the OAID comes from the
// phone maker's identifier service (MSA), which this host does not have, so it cannot be read.
package com.satori.sdk.io.event.oaid;

import android.content.Context;

public class Util {
    public static boolean canReadOAID(Context context) {
        return false;
    }
}
