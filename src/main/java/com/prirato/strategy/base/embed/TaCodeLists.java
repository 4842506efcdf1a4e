/*
 * Keeps two event-name lists that EventTracker consults before each send. Each list applies only
 * while its AppConfig switch is on.
 */
package com.prirato.strategy.base.embed;

import java.util.ArrayList;
import java.util.List;

/**
 * The event names EventTracker withholds (blacklist) or alone sends (whitelist), each list applied
 * while its switch in AppConfig is on.
 */
public class TaCodeLists {
    static volatile List<String> blacklist = new ArrayList<>();
    static volatile List<String> whitelist = new ArrayList<>();

    public static void setBlacklist(List<String> codes) {
        // The given list is copied, so later changes by the caller have no effect. Passing null
        // clears the list.
        blacklist = codes == null ? new ArrayList<String>() : new ArrayList<>(codes);
    }

    public static void setWhitelist(List<String> codes) {
        whitelist = codes == null ? new ArrayList<String>() : new ArrayList<>(codes);
    }

    static boolean allows(String eventName) {
        // The blacklist is checked first. If both switches are on, a name in both lists is
        // withheld.
        if (AppConfig.blackListEnabled && blacklist.contains(eventName)) {
            return false;
        }
        // If the whitelist switch is on and the list is empty, every event is withheld.
        return !AppConfig.whiteListEnabled || whitelist.contains(eventName);
    }
}
