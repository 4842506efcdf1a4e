/*
 * Supplies location values for request parameters: a latitude/longitude pair as strings from
 * LocationFetcher, the provider name of LocationService's last fix when that fix is fresh, and a
 * user id held in a static field.
 */
package com.prirato.strategy.base.location;

import android.content.Context;
import android.location.Location;
import android.util.Pair;

/**
 * The location fields of the ad requests (device2.ParamsUtil): the last fix as (latitude,
 * longitude) text, through LocationFetcher, and the user id the ad SDK was given.
 */
public class LocationHelper {
    /**
     * Volatile, so a value set on one thread is seen by request code running on another.
     */
    public static volatile String userId;

    public static void setUserId(String userId) {
        LocationHelper.userId = userId;
    }

    /** Null when there is no fix (no consent, no permission, or no provider has one). */
    public static Pair<String, String> getLocation(Context context) {
        Location location = LocationFetcher.getLocation(context);
        if (location == null) {
            return null;
        }
        // Plain String.valueOf of each double; for example 52.5 and 13.4 become "52.5" and "13.4".
        return new Pair<>(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    /** The fix's provider ("gps" or "network"); "" without a fresh fix. */
    public static String getStation() {
        // lastLocation is read only after hasFreshLocation() agrees; a fix that has no provider
        // also gives "".
        Location location = LocationService.hasFreshLocation() ? LocationService.getInstance().lastLocation : null;
        return location == null || location.getProvider() == null ? "" : location.getProvider();
    }
}
