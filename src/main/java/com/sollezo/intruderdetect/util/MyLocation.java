/*
 * Finds a device location by listening to the GPS and network providers at once and keeping, for
 * each provider, the latest fix and the most accurate one. The expected order is: start the timer,
 * start the listeners, then call bestLocation. bestLocation waits until one provider beats the
 * wanted accuracy or the timer fires, stops the listeners and returns the fix with the smaller
 * accuracy radius. The listener callbacks and the timer write fields on looper threads that
 * bestLocation reads, so it must run on another thread, or its wait blocks the callbacks it is
 * waiting for.
 */
package com.sollezo.intruderdetect.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.sollezo.intruderdetect.NotificationHelper;
import com.sollezo.intruderdetect.R;

public class MyLocation {
    public static final String TAG = "MyLocation";
    /**
     * Created when the class loads, so it posts to the looper of the thread that first loads
     * MyLocation, and every instance shares it.
     */
    private static Handler myHandler = new Handler();
    public LocationListener locationListenerGPS = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            currentGPSLocation = location;
            currentGPSAccuracy = location.getAccuracy();
            // Accuracy is a radius in meters, and smaller is better; the best starts at 5000, so a
            // fix of 5000 or worse is kept as current but never as best.
            if (currentGPSAccuracy < bestGPSLocationAccuracy) {
                bestGPSLocationAccuracy = currentGPSAccuracy;
                bestGPSLocation = location;
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };
    public LocationListener locationListenerNetwork = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            currentNetworkLocation = location;
            currentNetworkAccuracy = location.getAccuracy();
            if (currentNetworkAccuracy < bestNetworkLocationAccuracy) {
                bestNetworkLocationAccuracy = currentNetworkAccuracy;
                bestNetworkLocation = location;
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };
    private Context context;
    private LocationManager locationManager;
    private Location bestGPSLocation;
    private Location bestNetworkLocation;
    private Location currentGPSLocation;
    private Location currentNetworkLocation;
    private Float currentGPSAccuracy;
    private Float currentNetworkAccuracy;
    // Volatile: bestLocation waits on these while the listeners and the timer write them on the
    // looper's thread.
    private volatile float bestGPSLocationAccuracy = 5000;
    private volatile float bestNetworkLocationAccuracy = 5000;
    private boolean gps_enabled = false;
    private boolean network_enabled = false;
    private volatile boolean locationTimeExpired = false;
    /**
     * Stays empty unless startLocationListeners finds no permission or no enabled provider; then
     * it holds a localized message from resources.
     */
    private String errorCode = "";
    private Runnable locationTimer = new Runnable() {
        @Override
        public void run() {
            locationTimeExpired = true;
        }
    };

    public Location bestLocation(float minAccuracy) {
        // The non-short-circuit | reads both accuracies on each pass; the loop ends once either
        // provider's best is below minAccuracy, e.g. a GPS best of 12 with minAccuracy 20, or once
        // the time has expired.
        while (!locationTimeExpired && !(bestGPSLocationAccuracy < minAccuracy | bestNetworkLocationAccuracy < minAccuracy)) {
        }
        if (!locationTimeExpired) {
            // Cancels the pending timer and sets the expired flag, so a later call returns at once
            // instead of waiting again.
            stopLocationTimer(); //Found one, expired;
        }
        stopListners();
        if (currentGPSLocation != null || currentNetworkLocation != null) {
            //Get the current location and accuracy
            float currentGPSAccuracy;
            float currentNetworkAccuracy;

            if (currentGPSLocation != null) {
                if (bestGPSLocation != null) {
                    // A best fix exists only if some reading beat 5000, so the stored best
                    // accuracy belongs to it.
                    currentGPSAccuracy = bestGPSLocationAccuracy;
                } else {
                    // No reading beat 5000, so the last reading is used; its boxed accuracy was
                    // set in the same callback as the location, so it is not null here.
                    currentGPSAccuracy = this.currentGPSAccuracy;
                    bestGPSLocation = currentGPSLocation;
                }
            } else {
                // A provider with no reading gets 90000, so the provider that did report is
                // normally picked.
                currentGPSAccuracy = 90000;
            }

            if (currentNetworkLocation != null) {
                if (bestNetworkLocation != null) {
                    currentNetworkAccuracy = bestNetworkLocationAccuracy;
                } else {
                    currentNetworkAccuracy = this.currentNetworkAccuracy;
                    bestNetworkLocation = currentNetworkLocation;
                }
            } else {
                currentNetworkAccuracy = 90000;
            }
            // Ties go to GPS. Example: a GPS best of 12 and a network last reading of 6000 gives
            // 12 <= 6000, so the GPS fix is returned; with no GPS reading, 90000 against a network
            // 30 returns the network fix.
            if (currentGPSAccuracy <= currentNetworkAccuracy) {
                return bestGPSLocation;
            } else {
                return bestNetworkLocation;
            }
        } else {
            // Null when neither provider reported before the wait ended; getErrorCode stays empty
            // if the providers were on but sent nothing in time.
            return null;
        }
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void restartLocationTimer(int milis) {
        // Removing first leaves a single pending expiry, measured afresh from this call.
        myHandler.removeCallbacks(locationTimer);
        myHandler.postDelayed(locationTimer, milis);
    }

    @SuppressLint("MissingPermission")
    public void startLocationListeners(Context context) {
        this.context = context;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (PermissionHelper.haveLocationPermissions(context)) {
            try {
                // An exception leaves the flag false, so that provider is treated as off.
                gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }
            try {
                network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }

            // exceptions will be thrown if provider is not permitted.
            if (!gps_enabled && !network_enabled) {
                errorCode = context.getResources().getString(R.string.location_disabled);
                // Marking time as expired here lets bestLocation return null at once rather than
                // wait for the timer.
                stopLocationTimer();
            }

            if (gps_enabled) {
                // A minimum time of 1 ms and a distance of 0 ask for updates as often as the
                // provider gives them.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 0, locationListenerGPS);
            }

            if (network_enabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
            }

        } else {
            NotificationHelper notf = new NotificationHelper(context);
            notf.showCloudNotification(context.getResources().getString(R.string.permission_needed), 50);
            errorCode = context.getResources().getString(R.string.location_permision_denied);
            stopLocationTimer();

        }
    }

    public void startLocationTimer(int milis) {
        // Unlike restartLocationTimer, this does not remove an earlier post, so each call queues
        // one more expiry.
        myHandler.postDelayed(locationTimer, milis);
    }

    public void stopListners() {
        locationManager.removeUpdates(locationListenerGPS);
        locationManager.removeUpdates(locationListenerNetwork);
    }

    public void stopLocationTimer() {
        myHandler.removeCallbacks(locationTimer);
        // The flag is set by hand because, once the callback is removed, locationTimer will no
        // longer set it.
        locationTimeExpired = true;
        stopListners();
    }
}
