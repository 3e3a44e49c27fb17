package com.adsmogo.util;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

/**
 * Asks the LocationManager for one fix and keeps it in the config center as "latitude,longitude".
 */
final class LocationRequestTask implements Runnable, LocationListener {
    private LocationManager locationManager;
    private AdsMogoConfigCenter configCenter;

    LocationRequestTask(LocationManager locationManager, AdsMogoConfigCenter configCenter) {
        this.locationManager = locationManager;
        this.configCenter = configCenter;
    }

    @Override
    public void run() {
        // The network provider is taken when enabled; otherwise GPS is used even if it is off, and
        // then no fix may come.
        String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        try {
            // Without a Looper argument, updates come on the calling thread's looper, and a thread
            // without one throws, which is caught below. Zero time and distance ask for the first
            // fix at once.
            locationManager.requestLocationUpdates(provider, 0L, 0f, this);
            // Set only once registration has succeeded.
            AdsMogoUtil.isRequestLon = true;
        } catch (Exception e) {
            L.e(AdsMogoUtil.ADMOGO, "requestLocationUpdates " + e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        configCenter.setLatitudeAndlongitude(location.getLatitude() + "," + location.getLongitude());
        // Removing itself after the first fix makes this one-shot; if no fix comes, it stays
        // registered.
        locationManager.removeUpdates(this);
    }

    /**
     * These empty bodies must stay, since older platform levels declare these methods abstract.
     */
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
