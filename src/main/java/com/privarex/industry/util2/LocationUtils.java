/*
 * Wraps AMap location services to reverse-geocode a latitude/longitude given as strings, to
 * measure the distance from the device's current fix to such a point, and to check whether system
 * location is switched on. The two lookups are asynchronous: each method returns at once, and
 * results arrive only through the listener passed in. The coordinate strings are parsed with
 * Double.parseDouble, and exceptions are caught and printed rather than thrown to the caller.
 */
package com.privarex.industry.util2;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.route.DistanceSearch;
import com.v2.clsdk.common.Logger;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils {
    /**
     * Builds a reverse-geocode query for the parsed point and starts it asynchronously; the
     * listener receives the address result. If either string does not parse, no query is sent.
     */
    public static void reverseGeocode(Context context, String latitude, String longitude, GeocodeSearch.OnGeocodeSearchListener listener) {
        try {
            GeocodeSearch geocodeSearch = new GeocodeSearch(context);
            double lng = Double.parseDouble(longitude);
            double lat = Double.parseDouble(latitude);
            LatLonPoint plant = new LatLonPoint(lat, lng);
            // Searches within 200 meters of the point, with the coordinates read as AMap
            // coordinates.
            RegeocodeQuery query = new RegeocodeQuery(plant, 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
            geocodeSearch.setOnGeocodeSearchListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets one high-accuracy fix of the device, then asks for the distance from that fix to the
     * given point; the listener receives the distance result.
     */
    public static void measureDistanceFromLocation(Context context, String latitude, String longitude, DistanceSearch.OnDistanceSearchListener listener) {
        try {
            AMapLocationClient mLocationClient = new AMapLocationClient(context.getApplicationContext());
            // Runs once per fix. The client is stopped and destroyed at the end of every branch,
            // so only the first fix is used.
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation != null) {
                        if (aMapLocation.getErrorCode() == 0) {
                            try {
                                DistanceSearch distanceSearch = new DistanceSearch(context);
                                distanceSearch.setDistanceSearchListener(listener);
                                LatLonPoint selfPlant = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                                double lng = Double.parseDouble(longitude);
                                double lat = Double.parseDouble(latitude);
                                LatLonPoint plant = new LatLonPoint(lat, lng);

                                DistanceSearch.DistanceQuery distanceQuery = new DistanceSearch.DistanceQuery();
                                List<LatLonPoint> latLonPoints = new ArrayList<>();
                                // The device is the only origin, so the result holds one distance
                                // entry.
                                latLonPoints.add(selfPlant);
                                distanceQuery.setOrigins(latLonPoints);
                                distanceQuery.setDestination(plant);
                                distanceQuery.setType(0);
                                distanceSearch.calculateRouteDistanceAsyn(distanceQuery);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null result with code -1 tells the listener that no fix was
                            // obtained.
                            listener.onDistanceSearched(null, -1);
                            //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                            Logger.e("AmapError", "location Error, ErrCode:"
                                    + aMapLocation.getErrorCode() + ", errInfo:"
                                    + aMapLocation.getErrorInfo());
                        }
                    } else {
                        listener.onDistanceSearched(null, -1);
                    }
                    mLocationClient.stopLocation();
                    mLocationClient.onDestroy();
                }
            });
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One fix only, taking the most recent one, with no address lookup, because only the
            // coordinates are needed.
            mLocationOption.setOnceLocation(true);
            mLocationOption.setOnceLocationLatest(true);
            mLocationOption.setNeedAddress(false);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the system reports location as enabled; an unreadable setting counts
     * as off.
     */
    public static boolean isLocationServiceEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // From KitKat on, LOCATION_MODE holds the single on/off mode.
                return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String allowedLocationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            // Older releases list the allowed providers instead; a null or empty list means
            // location is off.
            return !TextUtils.isEmpty(allowedLocationProviders);
        }
    }
}
