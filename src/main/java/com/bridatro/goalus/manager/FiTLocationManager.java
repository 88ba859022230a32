/*
 * Keeps one process-wide listener that receives device location fixes, stores the newest one, and
 * turns it into a street address on a background thread. The first getInstance call runs the
 * constructor, which registers for updates from the network provider, or from GPS when the device
 * has no network provider. Every fix goes through processLocation, whether it is the cached
 * last-known one or a live update. That method saves the location at once and saves the address
 * only when reverse geocoding succeeds. Each saved address is announced with a local broadcast
 * named kLocationManagerUpdated, after which observers read getLastAddress.
 */
package com.bridatro.goalus.manager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.bridatro.goalus.ApplicationContext;

import java.io.IOException;
import java.util.List;

public class FiTLocationManager implements LocationListener {

private static FiTLocationManager instance = null;
public static final String kLocationManagerUpdated = "locationmanagerupdated";

private Address lastAddress;
private Location lastLocation;

private LocationManager mLocationManager;
/**
 * Minimum time between location updates, in milliseconds, passed together with a minimum distance
 * of 1 metre.
 */
private final int kRefreshPeriod = 6000;

    /**
     * Synchronized so that concurrent first calls build one instance; because the constructor
     * registers the listener, the listener-only requestLocationUpdates overload delivers on the
     * calling thread's Looper, so the first call belongs on a Looper thread such as the main
     * thread.
     */
    public static synchronized FiTLocationManager getInstance() {
        if (instance == null)
            initInstance();

        return instance;
    }

    private static void initInstance() {
        if (instance == null) {
            instance = new FiTLocationManager();
        }
    }


    private FiTLocationManager() {

        mLocationManager = (LocationManager) ApplicationContext.get().getSystemService(Context.LOCATION_SERVICE);
        // Network is preferred; GPS is chosen only when the network provider is absent from the
        // device, not merely disabled.
        if(mLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)){
            requestLocationUpdates(mLocationManager, LocationManager.NETWORK_PROVIDER);
        } else if(mLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)){
            requestLocationUpdates(mLocationManager, LocationManager.GPS_PROVIDER);
        }
    }

    private void requestLocationUpdates(LocationManager locationManager, String provider) {
        Context context = ApplicationContext.get();
        // Either permission is enough; with neither, nothing is registered and both fields stay
        // null until onProviderEnabled tries again.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {

            locationManager.requestLocationUpdates(provider, kRefreshPeriod, 1.0f, this);

            // Seeds the fields from the provider's cached fix so callers need not wait for the
            // first live update; this is null when the provider has none.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                processLocation(location);
            }
        }
    }

    private void processLocation(final Location location) {

        if(location != null){
            // Stored before the lookup starts, so getLastLocation can be newer than getLastAddress
            // while geocoding runs or after it fails.
            lastLocation = location;

            // The lookup may block on the network, so it runs on its own thread rather than the
            // calling (main) one. At most one result is requested.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<Address> addresses;
                        Geocoder geocoder = new Geocoder(ApplicationContext.get());

                        addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                        // A null or empty result, like an IOException, keeps the previous address
                        // and sends no broadcast.
                        if(addresses != null && addresses.size() > 0){
                            Address address = addresses.get(0);
                            lastAddress = address;
                            LocalBroadcastManager.getInstance(ApplicationContext.get()).sendBroadcast(new Intent(FiTLocationManager.kLocationManagerUpdated));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        if(location != null){
            processLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        // Repeats the permission check, registration and cached-fix seeding for the provider that
        // was just enabled.
        requestLocationUpdates(mLocationManager, provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Unregisters this listener from every provider it was registered with, not only the one
        // that was disabled.
        mLocationManager.removeUpdates(this);
    }

    public Address getLastAddress() {
        return lastAddress;
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
