/*
 * Reports each enabled accessibility service only once across calls. It lists the enabled services
 * and resolves each service's label through the package manager. It then sends an event with neid
 * 4002 for every service id not yet in the saved "acs_names" string set. The grown set is written
 * back only when at least one new id went out. That saved set persists in preferences, so an id
 * handled once is skipped on every later call until the stored set changes.
 */
package com.prirato.strategy.base.event;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.adcore.SdkCore;
import com.tornerel.ads.core.internal.utils.SpUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class AccessibilityReporter {

    /**
     * Preference key for the ids already handled; it is read at the start and rewritten after new
     * sends.
     */
    private static final String SP_ACS_NAMES = "acs_names";
    private static final String TAG = "AcsEventReport";

    public static void reportAccessibilityServices(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.
                getSystemService(Context.ACCESSIBILITY_SERVICE);
        // -1 asks for services of every feedback type. A null list ends the call before the saved
        // set is read or written.
        List<AccessibilityServiceInfo> infoList = manager.getEnabledAccessibilityServiceList(-1);
        if (infoList == null) {
            LogUtil.e(TAG, "reportAccessibilityService, infoList size: 0");
            return;
        }
        Set<String> savedNameSet = SpUtil.getDefault().getStringSet(SP_ACS_NAMES);
        LogUtil.d(TAG, "reportAccessibilityService, infoList size: " + infoList.size()
                + ", savedNameSet: " + savedNameSet);
        boolean hasUpdate = false;
        // A working copy, so the stored set is only replaced by the put at the end. It also stops
        // an id that repeats within this one list from being sent twice.
        Set<String> nameSet = new HashSet<>(savedNameSet);
        PackageManager pm = context.getPackageManager();
        for (AccessibilityServiceInfo info : infoList) {
            String id = info.getId();
            ServiceInfo serviceInfo = info.getResolveInfo().serviceInfo;
            ComponentName componentName = new ComponentName(serviceInfo.packageName, serviceInfo.name);
            String name = "";
            // If the label lookup fails, name stays empty and the event still goes out with an
            // empty acs_name.
            try {
                ServiceInfo sInfo = pm.getServiceInfo(componentName, 131072);
                name = sInfo.loadLabel(pm).toString();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            LogUtil.d(TAG, "ACS, Id: " + id + ", Name: " + name);
            // Services with an empty id are skipped and never saved, so they are looked at again
            // on every call.
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            if (nameSet.contains(id)) {
                LogUtil.d(TAG, "has saved");
                continue;
            } else {
                LogUtil.d(TAG, "send");
            }
            try {
                JSONObject event = new JSONObject();
                event.put("neid", 4002);
                event.put("acs_id", id);
                event.put("acs_name", name);
                ((SdkCore) TorneRelAds.getDefault()).getDataFlyer().sendEvent(event);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            // The id is marked as handled even when building or sending the event threw, so it is
            // not sent on a later call.
            hasUpdate = true;
            nameSet.add(id);
        }
        if (hasUpdate) {
            LogUtil.d(TAG, "hasUpdate, savedNameSet: " + nameSet);
            SpUtil.getDefault().putStringSet(SP_ACS_NAMES, nameSet);
        }
    }
}
