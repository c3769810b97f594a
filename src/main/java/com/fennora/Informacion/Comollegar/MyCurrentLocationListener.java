/*
 * Takes a snapshot of the position once, in the constructor. Later calls return that snapshot and
 * never refresh it, because no listener is registered.
 */
package com.fennora.Informacion.Comollegar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The device's last known position, read once when built: GPS first, then the network provider.
 * Latitude and longitude stay 0 when no position is known or location permission is missing.
 */
public class MyCurrentLocationListener {

    private double latitude;
    private double longitude;
    private boolean canGetLocation;

    public MyCurrentLocationListener(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean red = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Reflects only whether a provider is switched on. It can be true while latitude and
        // longitude are still 0 because permission or a cached fix is missing.
        canGetLocation = gps || red;

        // Either fine or coarse permission is enough to try both providers.
        boolean permiso = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (permiso) {
            // Example: with GPS on but no cached GPS fix, and the network provider on, the network
            // provider's fix is used. With GPS off, the lookup goes straight to the network
            // provider.
            Location location = gps ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (location == null && red) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }
}
