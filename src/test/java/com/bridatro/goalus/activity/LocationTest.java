/*
 * Checks that the home screen asks for coarse location. Once the permission is granted,
 * FiTLocationManager must report the last known network position first and then a newly simulated
 * one. at() builds network-provider locations at a fixed longitude of -0.1 and the given latitude.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.manager.FiTLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private static Location at(double lat) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(-0.1);
        return l;
    }

    @Test
    public void allowingLocationOnTheHomeScreenFollowsTheDevicesPosition() {
        FiTHomeScreen home = TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made");
        String coarse = Manifest.permission.ACCESS_COARSE_LOCATION;
        // The first permission of the latest request must be coarse location.
        assertEquals(coarse, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        LocationManager lm = (LocationManager) TeamSteps.app.getSystemService(Context.LOCATION_SERVICE);
        // The last known fix is set before the grant, so that the first read after granting finds
        // latitude 51.5.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(51.5));

        // the user allows it
        shadowOf(TeamSteps.app).grantPermissions(coarse);
        // Granting alone does not reach the activity; the callback is called by hand with the
        // request code of the latest request.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{coarse}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(51.5, FiTLocationManager.getInstance().getLastLocation().getLatitude(), 0.001);
        shadowOf(lm).simulateLocation(at(53.4));
        // The update may arrive later, so this waits. A latitude above 53 can only come from the
        // simulated 53.4 fix.
        assertTrue(StandIn.waitFor(() -> FiTLocationManager.getInstance().getLastLocation().getLatitude() > 53, 5000));
    }
}
