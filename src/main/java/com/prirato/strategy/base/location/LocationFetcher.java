/*
 * Gets a location through LocationService, with 6 decimal places for rounding and the current
 * shared precision setting.
 */
package com.prirato.strategy.base.location;

import android.content.Context;
import android.location.Location;

public class LocationFetcher {

    public static Location getLocation(Context context) {
        return LocationService.resolveLocation(context, 6, LocationService.precision);
    }
}
