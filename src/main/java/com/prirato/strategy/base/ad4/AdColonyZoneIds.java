/*
 * Collects the identity of network entries named "adcolony" from a config's layer_config array
 * into one comma-separated string and stores it under "adcolony_ad_ids" in CloudConfigStore.
 * Layers, and the entries within each layer, are read in order, so the stored string keeps config
 * order.
 */
package com.prirato.strategy.base.ad4;

import android.content.Context;
import android.text.TextUtils;

import com.prirato.strategy.base.device2.CloudConfigStore;
import com.prirato.strategy.base.util2.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdColonyZoneIds {
    public static void saveAdColonyIds(Context context, JSONObject object) {
        JSONArray layerConfigs;
        JSONArray netWorkConfigs;

        int listLength1, listLength2;
        String totalIds = "";

        try {
            layerConfigs = object.optJSONArray("layer_config");
            // Without layer_config the method returns before the store is touched, so any earlier
            // value stays.
            if (layerConfigs == null) return;

            listLength1 = layerConfigs.length();
            for (int i = 0; i < listLength1; i++) {
                netWorkConfigs = layerConfigs.getJSONObject(i).optJSONArray("network_config");
                // A layer lacking network_config ends the scan, so later layers are not read.
                if (netWorkConfigs == null) break;

                listLength2 = netWorkConfigs.length();
                for (int j = 0; j < listLength2; j++) {
                    JSONObject oneNetwork = netWorkConfigs.getJSONObject(j);
                    if (TextUtils.equals("adcolony", oneNetwork.optString("name"))) {
                        // The first id goes in bare and each later one gets a leading comma, e.g.
                        // ids z1 then z2 give "z1,z2".
                        totalIds += (TextUtils.isEmpty(totalIds) ? oneNetwork.optString("identity") : "," + oneNetwork.optString("identity"));
                    }
                }
            }
        } catch (JSONException e) {
            // On a malformed entry the ids gathered so far are still logged and stored below.
            e.printStackTrace();
        }

        Logger2.debug("AdColonyZoneIdsHelper", "#saveAllAdColonyIds:" + totalIds);
        new CloudConfigStore(context).putString("adcolony_ad_ids", totalIds);
    }
}
