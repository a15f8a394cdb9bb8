/*
 * Started service that listens to the GPS and network providers and writes each fix into static
 * latitude and longitude fields. Because those fields are static, the object from getInstance sees
 * what the running service recorded, even though it is a separate plain object. locationInstance
 * registers a screen as the single static listener and starts the service; onDestroy removes the
 * updates.
 */
package com.lansavio.driver.service;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Keeps the driver's latest position while the service runs. getInstance() reads that position
 * whether or not the service has started; the screen given to locationInstance hears each fix.
 */
public class LocationTrack extends Service implements LocationListener {

    /**
     * This object is made with new, so it is not the service the system runs and has no context of
     * its own. Only its getters and locationInstance are meant to be used on it.
     */
    private static final LocationTrack locationTrack = new LocationTrack();
    private static double latitude, longitude;
    /**
     * There is one static listener, so the last screen passed to locationInstance replaces any
     * earlier one.
     */
    private static OnLocationListener onLocationListener;
    LocationManager locationManager;

    public static LocationTrack getInstance() {
        return locationTrack;
    }

    /**
     * Starts tracking for this screen.
     */
    public void locationInstance(Activity activity) {
        // A screen that does not implement OnLocationListener still starts tracking, but it leaves
        // any previous listener in place.
        if (activity instanceof OnLocationListener) {
            onLocationListener = (OnLocationListener) activity;
        }
        activity.startService(new Intent(activity, LocationTrack.class));
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without the fine-location permission the service runs but requests nothing, so the
        // coordinates keep their last values, 0.0 at first.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // The last known fix is applied first, so readers get a position before the first
                // live update arrives.
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
                // Each enabled provider reports at most every 10000 ms and only after 10 metres of
                // movement. With both providers on, their fixes arrive interleaved.
                locationManager.requestLocationUpdates(provider, 10000, 10, this);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the updates requested in onCreate, so the manager stops calling this service.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (onLocationListener != null) {
            onLocationListener.onLocationListener(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
