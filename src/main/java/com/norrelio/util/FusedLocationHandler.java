package com.norrelio.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import timber.log.Timber;

/**
 * Location fixes through the platform LocationManager. formFusedLocationRequest sets the update
 * intervals and the priority, checkLocationSettings reports through
 * OnLocationSettingsSuccessful when a provider is enabled, and every fix goes to
 * OnLocationChangeCallback until stopLocationUpdates.
 */
public class FusedLocationHandler {

    /**
     * The fused-location priority code for high accuracy; it selects the GPS provider.
     */
    private static final int PRIORITY_HIGH_ACCURACY = 100;

    public interface OnLocationSettingsSuccessful {
        void onLocationSettingSuccessful();
    }

    public interface OnLocationChangeCallback {
        void onLocationChanged(double latitude, double longitude);
    }

    private static FusedLocationHandler instance;

    private final Context context;
    private final LocationManager locationManager;
    private long interval = 5000;
    private int priority = 102;
    private boolean settingsRequested;
    private boolean updating;
    private OnLocationSettingsSuccessful settingsCallback;
    private OnLocationChangeCallback locationCallback;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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
    };

    private FusedLocationHandler(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * One handler per application context.
     */
    public static synchronized FusedLocationHandler getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new FusedLocationHandler(appContext);
        }
        return instance;
    }

    /**
     * fastestInterval is kept for the callers' request shape; the platform provider takes only
     * the interval.
     */
    public void formFusedLocationRequest(long interval, long fastestInterval, int priority) {
        this.interval = interval;
        this.priority = priority;
    }

    public void setLocationSettingsSuccessfulCallback(OnLocationSettingsSuccessful callback) {
        this.settingsCallback = callback;
    }

    public void setOnLocationChangedListener(OnLocationChangeCallback callback) {
        this.locationCallback = callback;
    }

    /**
     * With a provider enabled, the settings callback runs. Otherwise, when showDialog is set, the
     * system location settings are opened, once per handler.
     */
    public void checkLocationSettings(Activity activity, boolean showDialog) {
        if (getProvider() != null) {
            if (settingsCallback != null) {
                settingsCallback.onLocationSettingSuccessful();
            }
        } else if (showDialog && activity != null && !settingsRequested) {
            settingsRequested = true;
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    /**
     * The last known fix, when there is one, is delivered at once; later fixes follow as they
     * come. Without location permission nothing is delivered.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        String provider = getProvider();
        if (provider == null || updating) {
            return;
        }
        try {
            locationManager.requestLocationUpdates(provider, interval, 0f, locationListener, Looper.getMainLooper());
            updating = true;
            Location lastKnown = locationManager.getLastKnownLocation(provider);
            if (lastKnown != null) {
                deliver(lastKnown);
            }
        } catch (SecurityException e) {
            Timber.d("no location permission: %s", e.getMessage());
        }
    }

    public void stopLocationUpdates() {
        if (updating) {
            locationManager.removeUpdates(locationListener);
            updating = false;
        }
    }

    private void deliver(Location location) {
        if (locationCallback != null) {
            locationCallback.onLocationChanged(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * GPS for high accuracy and the network provider otherwise, falling back to the other one when
     * the preferred provider is disabled; null when neither is enabled.
     */
    private String getProvider() {
        if (locationManager == null) {
            return null;
        }
        String preferred = priority == PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        String other = priority == PRIORITY_HIGH_ACCURACY ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        if (isEnabled(preferred)) {
            return preferred;
        }
        return isEnabled(other) ? other : null;
    }

    private boolean isEnabled(String provider) {
        try {
            return locationManager.isProviderEnabled(provider);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
