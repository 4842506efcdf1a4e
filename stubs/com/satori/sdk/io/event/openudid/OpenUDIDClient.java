// Stand-in for the Satori event SDK's OpenUDID client (not on a public registry): an id made once per
// install (a random UUID) and kept in prefs "openudid_prefs".
package com.satori.sdk.io.event.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDIDClient {

    public static synchronized String getOpenUDID(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        String id = sp.getString("openudid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("openudid", id).apply();
        }
        return id;
    }
}
