/*
 * Reports location-related state: whether both location providers are on, the country of the
 * device locale, and an asynchronous reverse geocode of the current position. Results are shared
 * through public static fields. isGPSEnabled overwrites manager on each call, and
 * getLastKnownLocation sets gpsCountrycode only once its background task finishes, so the field
 * reads null until then.
 */
package com.norrelio.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {

    private static final String TAG = LocationUtils.class.getSimpleName();
    public static LocationManager manager;
    private static double latitude;
    private static double longitude;
    public static String gpsCountrycode=null,gpsCountryName=null,adressine=null,cityname;
    Context context;


    // GPS
    public static boolean isGPSEnabled(Context mContext) {
        manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean IsGPSEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean IsNetworkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (IsGPSEnabled && IsNetworkEnabled) {
            return true;

        } else{
            return false;
        }
    }
    public static String FetchLocationFromLocale(Context context) {
        String iso3Country = context.getResources().getConfiguration().locale.getISO3Country();
        // Gives the configuration locale's country as a display name in the default locale's
        // language. It is an empty string when the locale carries no country.
        return context.getResources().getConfiguration().locale.getDisplayCountry();
    }

    //GPS co-ordinates
    public static void  getLastKnownLocation(Context context){
        final GPSTracker gpsTracker = new GPSTracker(context);
        AsyncTask<Geocoder, Void, String> asyncTask = new AsyncTask<Geocoder, Void, String>() {

            @Override
            protected String doInBackground(Geocoder... params) {
                // Nothing is looked up when the tracker reports no location available, and
                // gpsCountrycode keeps its previous value.
                if (gpsTracker.canGetLocation()) {
                    double latitude = gpsTracker.getLatitude();
                    double longitude = gpsTracker.getLongitude();
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    try {
                        // At most one address is requested. Only its country code is written to
                        // the shared static field; the other values read below stay local to this
                        // block.
                        List<Address> addresses =  geocoder.getFromLocation(latitude, longitude, 1);
                        Log.d("adress",""+addresses);
                        if ( addresses == null || addresses.isEmpty()) {
                            Log.d(TAG,"not able to get location");
                        } else {
                            gpsCountrycode = addresses.get(0).getCountryCode();
                            String gpsCountryName = addresses.get(0).getCountryCode();
                            String gpscountryNameNew = addresses.get(0).getCountryName();
                            String gpsaddress = addresses.get(0).getAddressLine(0);
                            String gpsCity = addresses.get(0).getLocality();
                            Log.d(TAG,"country code="+gpsCountrycode);
                        }
                    } catch (IOException ex) {
                        // A geocoder I/O failure is dropped without logging. The task result is
                        // null on every path and is never used.
                        return null;
                    }
                }
                return null;
            }
        };
        // The empty parameter array is enough because doInBackground works from the captured
        // context and tracker instead of its params.
        asyncTask.execute(new Geocoder[]{});
    }


    }
