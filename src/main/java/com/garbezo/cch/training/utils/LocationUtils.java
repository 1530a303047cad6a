/*
 * Keeps a single instance over LocationManager, built from the application context. showLocation
 * chooses the network provider if it is enabled, otherwise GPS. It stores the last known fix in
 * the shared location field and registers a listener that keeps replacing that field as updates
 * arrive. The listener stays registered until removeLocationUpdatesListener is called. getAddress
 * turns a coordinate into one joined address string, or empty text on failure.
 */
package com.garbezo.cch.training.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;
import java.util.Locale;

/**
 * 获取经纬度与地址。Without the location permission or a provider it gives null.
 */
public class LocationUtils {
    private static final String TAG = "LocationUtils";
    private static LocationUtils instance;
    private Context context;
    private LocationManager locationManager;
    /**
     * This field is shared by showLocation and the listener, so a later call may return a fix that
     * an update has meanwhile stored.
     */
    private Location location;

    /**
     * Only position changes are handled; status and provider on/off events are ignored.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            location = newLocation;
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

    private LocationUtils(Context context) {
        // Keeping the application context, not the caller's, means the single instance doesn't
        // keep an Activity alive.
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Only the context passed on the first call is used; contexts passed later are ignored.
     */
    public static synchronized LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils(context);
        }
        return instance;
    }

    /**
     * 最近一次的位置，并注册位置更新
     */
    @SuppressLint("MissingPermission")
    public Location showLocation() {
        try {
            List<String> providers = locationManager.getProviders(true);
            // The network provider wins over GPS when both are enabled. Passive and other
            // providers are never chosen.
            String provider = providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                    : providers.contains(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
            if (provider == null) {
                LogManage.e(TAG, " 没有可用的位置提供器 ");
                return null;
            }
            // This can be null when the provider has no cached fix, and the null then replaces any
            // earlier value.
            location = locationManager.getLastKnownLocation(provider);
            // Updates are asked for at least 5000 ms and 3 m apart, and arrive in the listener
            // that writes the location field.
            locationManager.requestLocationUpdates(provider, 5000, 3, locationListener);
        } catch (SecurityException e) {
            // When permission is missing, the field keeps its earlier value, possibly null, and
            // that is what is returned.
            LogManage.e(TAG, " 没有定位权限 " + e.getMessage());
        }
        return location;
    }

    public void removeLocationUpdatesListener() {
        locationManager.removeUpdates(locationListener);
    }

    /**
     * 经纬度转地址
     */
    public String getAddress(double latitude, double longitude) {
        try {
            // Asks for at most one result. Geocoder errors, such as no backend or no network, land
            // in the catch below.
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                StringBuilder sb = new StringBuilder();
                // The upper bound is inclusive. getMaxAddressLineIndex is -1 when there are no
                // lines, which gives empty text. Lines are joined with no separator.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    sb.append(address.getAddressLine(i));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogManage.e(TAG, " getAddress : " + e.getMessage());
        }
        // Empty text means either no result or a caught failure; the two can't be told apart.
        return "";
    }
}
