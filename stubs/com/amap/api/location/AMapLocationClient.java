/*
 * Stand-in, not the real thing: AMap's location client, fed by Android's LocationManager. It
 * refuses to be made before the privacy notice was shown and agreed to (as the real one does).
 * startLocation hands the listener the newest last-known fix of the enabled providers, then fixes
 * as they come (only the first in once mode), on the main thread; with no enabled provider or
 * without the location permission it reports error 12, and with no fix before the timeout error 4.
 * The city comes from Android's Geocoder where it has one, else "".
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static final int ERROR_NO_FIX = 4;

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private boolean gotFix;

    private final LocationListener updates = location -> deliver(location, AMapLocation.LOCATION_TYPE_GPS);

    private final Runnable timeout = () -> {
        if (started && !gotFix) {
            fail(ERROR_NO_FIX, "no location fix in time");
        }
    };

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("privacy notice not shown and agreed");
        }
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        started = true;
        gotFix = false;
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
            return;
        }
        try {
            Location newest = null;
            boolean anyEnabled = false;
            for (String provider : providers) {
                if (manager == null || !manager.isProviderEnabled(provider)) {
                    continue;
                }
                anyEnabled = true;
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
                manager.requestLocationUpdates(provider, 2000, 0, updates, Looper.getMainLooper());
            }
            if (!anyEnabled) {
                fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "location service is off");
                return;
            }
            if (newest != null) {
                final Location fix = newest;
                handler.post(() -> deliver(fix, AMapLocation.LOCATION_TYPE_SAME_REQ));
            }
            handler.postDelayed(timeout, option.httpTimeOut);
        } catch (SecurityException e) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(timeout);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location, int type) {
        if (!started || listener == null) {
            return;
        }
        gotFix = true;
        if (option.onceLocation) {
            stopLocation();
        }
        AMapLocation fix = new AMapLocation(location);
        fix.setLocationType(type);
        fix.setCity(cityOf(location));
        listener.onLocationChanged(fix);
    }

    private void fail(int code, String info) {
        stopLocation();
        final AMapLocation error = new AMapLocation("none");
        error.setErrorCode(code);
        error.setErrorInfo(info);
        final AMapLocationListener target = listener;
        if (target != null) {
            handler.post(() -> target.onLocationChanged(error));
        }
    }

    private String cityOf(Location location) {
        try {
            if (Geocoder.isPresent()) {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getLocality() != null) {
                    return found.get(0).getLocality();
                }
            }
        } catch (Exception e) {
            // no geocoder answer: the city stays unknown
        }
        return "";
    }
}
