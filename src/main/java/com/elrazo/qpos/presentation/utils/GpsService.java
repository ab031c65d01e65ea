/*
 * Reads the device location when constructed and on each updateLocation call. It asks the network
 * provider first and the GPS provider only when no network fix was stored. The result, plus
 * latitude and longitude, comes from getLastKnownLocation at call time, not from listener
 * callbacks. No binding is offered, since onBind returns null.
 */
package com.elrazo.qpos.presentation.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * 定位服务
 */
public class GpsService extends Service implements LocationListener {

    /**
     * The context passed in is the one updateLocation asks for the LocationManager.
     */
    private final Context context;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;

    boolean locationAvailable = false;
    Location lastLocation;
    double latitude;
    double longitude;

    protected LocationManager locationManager;

    public GpsService(Context context) {
        this.context = context;
        updateLocation();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Location updateLocation() {
        try {

            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // locationAvailable is set once either provider is on, and nothing shown clears it,
            // even when no fix is obtained.
            if (gpsEnabled || networkEnabled) {
                this.locationAvailable = true;

                if (networkEnabled) {
                    // Updates are requested every 60000 ms or 10 m, but onLocationChanged only
                    // removes them after the first fix, so the fields change only when
                    // updateLocation runs again.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, this);
                    Log.d("Netsdwork", "Netsdwork");
                    if (locationManager != null) {
                        this.lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            // latitude and longitude change only when a fix is found, so after a
                            // null result they keep their previous values (0.0 before any fix).
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }

                // When the network provider is off, lastLocation keeps the previous call's value,
                // so a fix stored earlier skips this branch and is returned again.
                if (gpsEnabled && this.lastLocation == null) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
                    Log.d("GPS Enabled", "GPS Enabled");

                    if (locationManager != null) {
                        this.lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }

                }
            }

        } catch (Exception e) {
            // Failures such as a missing location permission are printed and swallowed; the method
            // then returns whatever lastLocation held.
            e.printStackTrace();
        }
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The delivered location is not stored.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

}
