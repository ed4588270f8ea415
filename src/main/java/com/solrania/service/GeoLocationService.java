package com.solrania.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.solrania.model.event.Message;
import com.solrania.util.GeoLocationUtil;
import com.solrania.util.SharedPref;

import org.greenrobot.eventbus.EventBus;

/**
 * The device's location through Android's LocationManager, kept in the preferences that the
 * transaction, order and store screens attach ("lat", "lng", "accuracy", "geo_alt"), with
 * "geo_error" -1 once a fix is kept, 1 without the location permission and 2 with location off.
 * A caller waiting for a fix gets Message("location_resolved", 27).
 */
public class GeoLocationService implements LocationListener {

    /**
     * The "geo_error" codes.
     */
    public static final int NO_ERROR = -1;
    public static final int NO_PERMISSION = 1;
    public static final int LOCATION_OFF = 2;

    @SuppressLint("StaticFieldLeak")
    private static GeoLocationService instance;
    private final Context context;
    private boolean notifyWhenResolved;

    private GeoLocationService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The service once a location update has been triggered, else null.
     */
    public static GeoLocationService getInstance() {
        return instance;
    }

    /**
     * Keeps the last known location and, with requestFix, asks the providers for a fresh one;
     * notifyWhenResolved posts Message("location_resolved", 27) when it comes. With location off,
     * askToEnable offers the location settings to an activity.
     */
    public static synchronized void triggerLocationUpdate(Context context, boolean requestFix,
                                                          boolean notifyWhenResolved, boolean askToEnable) {
        if (context == null) {
            return;
        }
        if (instance == null) {
            instance = new GeoLocationService(context);
        }
        instance.notifyWhenResolved = notifyWhenResolved;
        if (!hasPermission(context)) {
            SharedPref.setIntValue("geo_error", NO_PERMISSION);
            return;
        }
        GeoLocationUtil geoLocationUtil = new GeoLocationUtil(context);
        if (!geoLocationUtil.isLocationServiceAvailable()) {
            SharedPref.setIntValue("geo_error", LOCATION_OFF);
            if (askToEnable && context instanceof Activity && !SharedPref.getBooleanValue("geo_enable_denied")) {
                geoLocationUtil.showLocationServiceDialog(context);
            }
            return;
        }
        instance.keepLastKnownLocation(geoLocationUtil.locationManager);
        if (requestFix) {
            instance.requestFix(geoLocationUtil.locationManager, geoLocationUtil.getProviderType());
        }
    }

    /**
     * True when the app may read the location and a provider is on.
     */
    public static boolean useLocation(Context context) {
        return context != null && hasPermission(context) && new GeoLocationUtil(context).isLocationServiceAvailable();
    }

    /**
     * Stops listening for location updates.
     */
    public static synchronized void unregisterClient() {
        if (instance != null) {
            LocationManager locationManager =
                    (LocationManager) instance.context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                locationManager.removeUpdates(instance);
            }
        }
    }

    /**
     * Asks for a fresh fix, after the user turned location on.
     */
    public void updateLocation(Activity activity) {
        triggerLocationUpdate(activity, true, notifyWhenResolved, false);
    }

    @Override
    public void onLocationChanged(Location location) {
        keep(location);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (notifyWhenResolved) {
            notifyWhenResolved = false;
            EventBus.getDefault().post(new Message("location_resolved", 27));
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

    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("MissingPermission")
    private void keepLastKnownLocation(LocationManager locationManager) {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            keep(best);
        }
    }

    @SuppressLint("MissingPermission")
    private void requestFix(LocationManager locationManager, int providerType) {
        String provider = providerType == 2 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        locationManager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
    }

    private static void keep(Location location) {
        SharedPref.setStringValue("lat", String.valueOf(location.getLatitude()));
        SharedPref.setStringValue("lng", String.valueOf(location.getLongitude()));
        SharedPref.setStringValue("accuracy", location.hasAccuracy() ? String.valueOf(location.getAccuracy()) : null);
        SharedPref.setStringValue("geo_alt", location.hasAltitude() ? String.valueOf(location.getAltitude()) : null);
        SharedPref.setIntValue("geo_error", NO_ERROR);
    }
}
