// Stand-in for the Amap location SDK (com.amap.api:location), whose positioning needs its own
// native library and server: it takes positions from Android's LocationManager instead, with only
// the members that AmapLoc calls.
package com.amap.api.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient implements LocationListener {
    public static final int ERROR_NO_PERMISSION = 12;
    public static final int ERROR_NO_PROVIDER = 13;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::report;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private Location lastFix;
    private int notificationId;

    public AMapLocationClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Both privacy calls are ignored and the client locates regardless, whereas the Amap SDK will
     * not create or run a client until privacy display and consent have been recorded.
     */
    public static void updatePrivacyShow(Context context, boolean shown, boolean contains) {
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Answers the newest fix of the mode's providers: once, or every interval until stopped.
     */
    public void startLocation() {
        stopLocation();
        lastFix = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            deliver(new AMapLocation(ERROR_NO_PERMISSION, "location permission missing"));
            return;
        }
        List<String> providers = enabledProviders();
        if (providers.isEmpty()) {
            deliver(new AMapLocation(ERROR_NO_PROVIDER, "location providers of " + option.locationMode + " are off"));
            return;
        }
        for (String provider : providers) {
            Location fix = locationManager.getLastKnownLocation(provider);
            if (fix != null && (lastFix == null || fix.getTime() > lastFix.getTime())) {
                lastFix = fix;
            }
            locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        }
        handler.post(tick);
    }

    public void stopLocation() {
        handler.removeCallbacks(tick);
        locationManager.removeUpdates(this);
    }

    /**
     * This stub only posts the notification and starts no service, so disableBackgroundLocation
     * just cancels it. Amap instead runs its location service in the foreground under this
     * notification.
     */
    public void enableBackgroundLocation(int id, Notification notification) {
        notificationId = id;
        notificationManager().notify(id, notification);
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        if (removeNotification && notificationId != 0) {
            notificationManager().cancel(notificationId);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastFix = location;
        if (option.onceLocation) {
            report();
        }
    }

    private void report() {
        if (lastFix != null) {
            if (option.onceLocation) {
                stopLocation();
            }
            deliver(new AMapLocation(lastFix));
        }
        if (!option.onceLocation) {
            handler.postDelayed(tick, option.interval);
        }
    }

    private List<String> enabledProviders() {
        List<String> providers = new ArrayList<>();
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Device_Sensors
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
