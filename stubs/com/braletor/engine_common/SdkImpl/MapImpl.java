/*
 * Stand-in for the map/location SDK: with a key it reads the device location from the
 * LocationManager (the last known GPS or network fix, else the first new fix) and answers
 * onLocation with {"latitude":..,"longitude":..} on the main thread.
 */
package com.braletor.engine_common.SdkImpl;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.braletor.engine_common.listener.IMapEventListener;
import com.braletor.engine_common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MapImpl {
    private static MapImpl instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;

    public static synchronized MapImpl getInstance() {
        if (instance == null) {
            instance = new MapImpl();
        }
        return instance;
    }

    public void init(Context context, String key, final IMapEventListener listener) {
        LogUtils.d("MapImpl--init");
        if (TextUtils.isEmpty(key)) {
            LogUtils.e("MapImpl--init: empty map key, no location");
            return;
        }
        destroy();
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null) {
            return;
        }
        try {
            Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                final String json = toJson(location);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocation(json);
                    }
                });
                return;
            }
            // No fix yet: answer with the first one that arrives.
            mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocation(toJson(location));
                    destroy();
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
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtils.e("MapImpl--location: " + e.getMessage());
        }
    }

    public void destroy() {
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        mLocationListener = null;
    }

    private static String toJson(Location location) {
        JSONObject json = new JSONObject();
        try {
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
