/*
 * Returns the device's last known location, gated by GDPR consent, the precision setting and
 * location permissions, with a one-minute cache. resolveLocation returns the cached value when it
 * is fresh. Otherwise it reads the last known fix from the GPS and network providers, keeps the
 * newer one, optionally rounds it, and caches it with the current elapsed time. The cache lives on
 * the singleton from getInstance.
 */
package com.prirato.strategy.base.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class LocationService {
    @Nullable
    public static volatile LocationService instance = null;

    @NonNull
    public static volatile Precision precision = Precision.NORMAL;

    @Nullable
    public Location lastLocation;
    /**
     * Elapsed-realtime time at which the result was stored, not the location's own fix time.
     */
    public long lastFixTime;

    @NonNull
    public static LocationService getInstance() {
        LocationService locationService = instance;
        if (locationService == null) {
            synchronized (LocationService.class) {
                locationService = instance;
                if (locationService == null) {
                    locationService = new LocationService();
                    instance = locationService;
                }
            }
        }
        return locationService;
    }

    public enum Provider {
        NETWORK("network"),
        GPS("gps");

        @NonNull
        public final String providerName;

        public static boolean hasPermissionFor(Provider provider, Context context) {
            return provider.checkPermission(context);
        }

        Provider(@NonNull String str) {
            providerName = str;
        }

        @Override
        public String toString() {
            return providerName;
        }

        /**
         * The network provider accepts fine or coarse permission; GPS needs fine permission.
         */
        public final boolean checkPermission(@NonNull Context context) {
            switch (this) {
                case NETWORK:
                    return PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") ||
                            PermissionUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
                case GPS:
                    return PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
                default:
                    return false;
            }
        }
    }

    public enum Precision {
        NORMAL,
        TRUNCATED,
        DISABLED
    }

    public static boolean hasFreshLocation() {
        LocationService locationService = getInstance();
        if (locationService.lastLocation == null) {
            return false;
        }
        // Fresh means stored within the last 60000 ms, which is 60 seconds.
        return SystemClock.elapsedRealtime() - locationService.lastFixTime <= 60000;
    }

    @Nullable
    public static Location resolveLocation(@NonNull Context context, int i, @NonNull Precision locationPrecision) {
        // Consent is checked before the cache, so without consent null is returned even if a
        // location is cached.
        if (!TorneRelAds.getDefault().isGdprConsent()) {
            return null;
        }
        if (locationPrecision == Precision.DISABLED) {
            return null;
        }
        LocationService locationService = getInstance();
        // A cached location is returned as stored; precision is not applied again.
        if (hasFreshLocation()) {
            return locationService.lastLocation;
        }
        Location queryProvider = queryProvider(context, Provider.GPS);
        if (queryProvider != null) {
            LogUtil.d("LocationService","GPS Location: " + queryProvider.toString());
        }
        Location queryProvider2 = queryProvider(context, Provider.NETWORK);

        if (queryProvider2 != null) {
            LogUtil.d("LocationService","Network Location: " + queryProvider2.toString());

        }
        Location pickNewer = pickNewer(queryProvider, queryProvider2);
        if (pickNewer != null) {
            LogUtil.d("LocationService","Result Location: " + pickNewer.toString());

        }
        if (locationPrecision == Precision.TRUNCATED) {
            // Rounds the chosen Location in place, so the cached object is the rounded one.
            truncateLocation(pickNewer, i);
        }

        // A null result is stored too, but hasFreshLocation treats null as stale, so the next call
        // queries the providers again.
        locationService.lastLocation = pickNewer;
        locationService.lastFixTime = SystemClock.elapsedRealtime();
        return pickNewer;
    }

    public static void truncateLocation(@Nullable Location location, int i) {
        // A null location or a negative scale leaves everything unchanged.
        if (location != null && i >= 0) {
            // HALF_DOWN on the decimal form: at scale 6, 12.3456785 becomes 12.345678 and
            // 12.3456786 becomes 12.345679.
            location.setLatitude(BigDecimal.valueOf(location.getLatitude()).setScale(i, RoundingMode.HALF_DOWN).doubleValue());
            location.setLongitude(BigDecimal.valueOf(location.getLongitude()).setScale(i, RoundingMode.HALF_DOWN).doubleValue());
        }
    }

    public static Location pickNewer(@Nullable Location location, @Nullable Location location2) {
        if (location == null) {
            return location2;
        }
        if (location2 == null) {
            return location;
        }
        // Equal times favour the second argument, which resolveLocation passes as the network
        // result.
        return location.getTime() <= location2.getTime() ? location2 : location;
    }

    public static Location queryProvider(@NonNull Context context, @NonNull Provider provider) {
        if (!TorneRelAds.getDefault().isGdprConsent()) {
            return null;
        }
        if (!Provider.hasPermissionFor(provider, context)) {
            LogUtil.d("LocationService", "dont hasRequiredPermissions " + provider.providerName);
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService("location");
        try {
            // Returns a cached last fix without asking for a new one, so it may be null or old.
            return locationManager.getLastKnownLocation(provider.toString());
        } catch (SecurityException unused) {
            LogUtil.d("LocationService","Failed to retrieve location from " + provider.toString() + " provider: access appears to be disabled.");
            return null;
        } catch (IllegalArgumentException | NullPointerException unused2) {
            LogUtil.d("LocationService","Failed to retrieve location: device has no " + provider.toString() + " location provider.");
            return null;
        }
    }
}
