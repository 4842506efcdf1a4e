/*
 * Places a GPS fix at time 1000 and a network fix at time 2000 in the shadow LocationManager. It
 * then checks that getLocation gives null without GDPR consent and null with consent but no
 * permission. Once fine location is granted, it must give the newer network fix, with the latitude
 * cut to six decimals.
 */
package com.prirato.strategy.base.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.util.Pair;

import com.tornerel.ads.core.api.TorneRelAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The location fix the ad requests carry: the newer provider's last fix, with consent and permission only. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Location fix(String provider, long time, double lat, double lon) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Test
    public void newerFixWinsTruncatedToSixPlacesOnlyWithConsentAndPermission() {
        // Clearing the cached service makes the next getLocation build one from the current state.
        // The test clears it again after the grant, so the permission is seen.
        LocationService.instance = null;
        // TRUNCATED is set on the static precision setting, so it holds for every fix read in this
        // test.
        LocationService.precision = LocationService.Precision.TRUNCATED;
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix("gps", 1000, 1.5, 2.5));
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix("network", 2000, 3.1234564, 4.9));

        TorneRelAds.getDefault().setGdprConsent(false);
        assertNull(LocationHelper.getLocation(app));
        TorneRelAds.getDefault().setGdprConsent(true);
        assertNull(LocationHelper.getLocation(app));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationService.instance = null;
        Pair<String, String> latLon = LocationHelper.getLocation(app);
        // The latitude 3.1234564 keeps six decimals as 3.123456. The longitude 4.9 has fewer than
        // six decimals, so it is unchanged.
        assertEquals("3.123456", latLon.first);
        assertEquals("4.9", latLon.second);
        // getStation reports the provider of the fix that was chosen.
        assertEquals("network", LocationHelper.getStation());
    }
}
