/*
 * Reads whether the GPS and network location providers are on at construction time and exposes the
 * result as an availability flag and a provider code. It can also show a dialog that sends the
 * user to the system location settings. hasGeo is separate: it checks only for coordinates already
 * kept in SharedPref, not the live providers.
 */
package com.solrania.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

public class GeoLocationUtil {
    public LocationManager locationManager;

    public Boolean locationServiceBoolean = false;
    public int providerType = 0;
    public static AlertDialog alert;

    /**
     * True when either the stored "lat" or the stored "lng" value is non-empty, so one coordinate
     * alone is enough.
     */
    public static boolean hasGeo() {
        final String lat = SharedPref.getStringValue("lat");
        final String lng = SharedPref.getStringValue("lng");
        return !AppUtils.isEmpty(lat) || !AppUtils.isEmpty(lng);
    }

    public GeoLocationUtil(final Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Network wins: the code is 1 whenever the network provider is on, and 2 only when GPS
        // alone is on. With both off, no branch runs and the fields keep false and 0.
        if (networkStatus && gpsStatus) {
            locationServiceBoolean = true;
            providerType = 1;
        } else if (!networkStatus && gpsStatus) {
            locationServiceBoolean = true;
            providerType = 2;
        } else if (networkStatus && !gpsStatus) {
            locationServiceBoolean = true;
            providerType = 1;
        }
    }

    public int getProviderType() {
        return (providerType);
    }

    public Boolean isLocationServiceAvailable() {
        return (locationServiceBoolean);
    }

    /**
     * The dialog is kept in the static alert field, set by create() just before show(), and both
     * button handlers dismiss it through that field. setCancelable(false) stops a back press from
     * closing it, so the user must press a button.
     */
    public void showLocationServiceDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("You need to activate location service to use this feature. Please turn on " + "network or GPS mode in location settings").setTitle(
            "Location Disabled").setCancelable(false).setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // On settings click, launch location service settings page
                        context.startActivity(intent);
                        alert.dismiss();
                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                // Cancel closes the alert
                alert.dismiss();
            }
        });
        alert = builder.create();
        alert.show();
    }

}
