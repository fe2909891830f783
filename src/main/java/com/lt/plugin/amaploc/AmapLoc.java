/*
 * Exposes AMap location to the plugin bridge. getCurrentPosition parses a LocationConfig and calls
 * requestLocation, which checks location permission and then walks a permission chain: fine
 * location, then background location for watch mode on Android Q and later, then notifications on
 * Android 13 and later. At the end of the chain, startLocation configures and starts the shared
 * AMapLocationClient. Each fix reaches LocationResultListener, which turns it into a
 * LocationResult or an error string for a ResultCallback; replyLocation maps that to reply code 0
 * or 1. When postToUrl resolves to an http(s) address, onLocationResult also POSTs every result or
 * error there. The client, its listener and the privacy flag are instance state reused across
 * calls, and stop halts the client without releasing it.
 */
package com.lt.plugin.amaploc;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.CallbackUtils;
import com.lt.plugin.PluginUtils;

import httpcore.HttpClient;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pluginapi.ResultCallback;
import pluginapi.Plugin;
import pluginapi.PluginCallback;

import app.location.model.LocationConfig;
import app.location.model.LocationResult;
import app.res.IconResIds;
import app.res.TextResIds;

/**
 * 高德地图定位插件
 */
public class AmapLoc implements Plugin {
    /**
     * Set after the AMap privacy calls have run once, so later client creations on this instance
     * skip them.
     */
    private boolean privacyAgreed = false;
    /**
     * Created lazily by startLocation and then kept; a later request stops and reconfigures this
     * same client instead of creating another.
     */
    private AMapLocationClient locationClient = null;
    /**
     * The listener currently attached to the client, kept so startLocation can unregister it
     * before installing a new one.
     */
    private LocationResultListener locationListener = null;

    /**
     * Adapts AMap callbacks to a ResultCallback: each call passes either a filled result with a
     * null error, or a null result with an error string.
     */
    private static class LocationResultListener implements AMapLocationListener {
        private final ResultCallback<LocationResult, String> callback;

        LocationResultListener(ResultCallback<LocationResult, String> callback) {
            this.callback = callback;
        }

        /**
         * 定位结果回调
         *
         * @param amapLocation 位置
         */
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // For a null location or a null callback no call is made at all, so the caller hears
            // nothing for that update.
            if (amapLocation == null || callback == null) {
                return;
            }
            // Only error code 0 is treated as a fix; any other code becomes an error string made
            // of the code, a colon and the error info.
            if (amapLocation.getErrorCode() == 0) {
                LocationResult result = new LocationResult();
                result.success = true;
                result.string = amapLocation.toStr();
                result.latitude = amapLocation.getLatitude();//获取纬度
                result.longitude = amapLocation.getLongitude();//获取经度
                result.accuracy = amapLocation.getAccuracy();//获取精度信息
                result.altitude = amapLocation.getAltitude();//获取海拔高度信息
                result.speed = amapLocation.getSpeed();//获取速度信息
                result.bearing = amapLocation.getBearing();//获取方向角信息
                result.buildingId = amapLocation.getBuildingId();//获取室内定位建筑物ID
                result.floor = amapLocation.getFloor();//获取室内定位楼层ID
                result.address = amapLocation.getAddress();//地址
                result.street = amapLocation.getStreet();//街道信息
                result.streetNumber = amapLocation.getStreetNum();//街道门牌号信息
                result.district = amapLocation.getDistrict();//城区信息
                result.city = amapLocation.getCity();//城市信息
                result.province = amapLocation.getProvince();//省信息
                //获取国家信息
                result.country = amapLocation.getCountry();
                //城市编码
                result.cityCode = amapLocation.getCityCode();
                result.adCode = amapLocation.getAdCode();//地区编码
                result.poiName = amapLocation.getPoiName();//获取当前定位点的POI名称
                result.aoiName = amapLocation.getAoiName();//获取当前定位点的AOI信息
                result.locationDetail = amapLocation.getLocationDetail();//定位信息描述
                result.locationType = amapLocation.getLocationType();//获取当前定位结果来源
                // Status 1 and 0 get their own labels; any other value is reported as unknown.
                switch (amapLocation.getGpsAccuracyStatus()) {
                    case 1 -> result.gpsAccuracyStatus = "GPS_ACCURACY_GOOD";
                    case 0 -> result.gpsAccuracyStatus = "GPS_ACCURACY_BAD";
                    default -> result.gpsAccuracyStatus = "GPS_ACCURACY_UNKNOWN";
                }
                // Every key of the extras bundle is copied with its raw value into result.extra;
                // without a bundle, extra is left unset.
                Bundle bundle = amapLocation.getExtras();
                if (bundle != null) {
                    PluginUtils.MapBuilder builder = PluginUtils.mapBuilder(8);
                    for (String key : bundle.keySet()) {
                        builder.put(key, bundle.get(key));
                    }
                    result.extra = builder.build();
                }
                callback.onResult(result, null);
                return;
            }
            callback.onResult(null, "" + amapLocation.getErrorCode() + ":" + amapLocation.getErrorInfo());
        }
    }

    /**
     * A present result becomes code 0 with the result as JSON, otherwise code 1 with the error
     * text; options.watch is passed to replyWithWatch with every reply.
     */
    private static void replyLocation(PluginCallback callback, LocationConfig options, LocationResult result, String error) {
        if (result != null) {
            CallbackUtils.replyWithWatch(0, PluginUtils.toJson(result), callback, options.watch);
        } else {
            CallbackUtils.replyWithWatch(1, error, callback, options.watch);
        }
    }

    /**
     * Creates the low-importance channel before building the notification, since the notification
     * refers to that channel id. Title and content fall back to string resources when the options
     * leave them empty. FLAG_IMMUTABLE is set because Android 12 and later require an explicit
     * mutability flag on a PendingIntent.
     */
    private Notification buildNotification(LocationConfig options, Context context) {
        String channel = "AMAP_LOC";
        NotificationChannelCompat notificationChannel = new NotificationChannelCompat.Builder(channel, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName("定位").build();
        NotificationManagerCompat.from(context).createNotificationChannel(notificationChannel);
        Intent launchIntent = PluginUtils.createIntent(context, null);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, channel).setContentIntent(pendingIntent).setSmallIcon(IconResIds.NOTIFY_ICON)
                .setContentTitle(TextUtils.isEmpty(options.notifyTitle) ? context.getString(TextResIds.NOTIFY_TITLE) : options.notifyTitle)
                .setContentText(TextUtils.isEmpty(options.notifyContent) ? context.getString(TextResIds.NOTIFY_CONTENT) : options.notifyContent)
                .build();
    }


    /**
     * Reconfigures the shared client from the options and starts it. An existing client is stopped
     * and its listener cleared first, so the old listener gets no more updates. A new client is
     * created only after the privacy calls.
     */
    private void startLocation(LocationConfig options, ActivityBase activity, ResultCallback<LocationResult, String> callback) {
        Context applicationContext = null;

        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.setLocationListener(null);
        } else {
            try {
                // The privacy calls are made once per instance, before the first client is
                // created. If anything here throws, the method returns without starting location
                // and the callback is never called.
                if (!privacyAgreed) {
                    AMapLocationClient.updatePrivacyShow(activity, true, true);
                    AMapLocationClient.updatePrivacyAgree(activity, true);
                    privacyAgreed = true;
                }
                locationClient = new AMapLocationClient(activity.getApplicationContext());
            } catch (Exception error) {
                //do nothing
                return;
            }
        }
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // Watch mode keeps updating and switches the client to background location with the
        // notification. An interval of 0 or less becomes 1 second: watchInterval 5 gives 5000 ms,
        // and -3 gives 1000 ms.
        if (options.watch) {
            locationOption.setOnceLocation(false);//连续定位
            locationClient.enableBackgroundLocation(2001, buildNotification(options, activity));
            int interval = options.watchInterval;
            if (interval <= 0) {
                interval = 1;
            }
            locationOption.setInterval(interval * 1000L);//设置定位间隔,单位毫秒
        } else {
            // Single-shot mode turns background location off again on the shared client, in case
            // an earlier watch request turned it on.
            locationClient.disableBackgroundLocation(true);
            locationOption.setOnceLocation(true);//获取一次定位结果
        }
        // Modes 2 and 3 select device-only and battery-saving; any other value, including an unset
        // 0, uses high accuracy.
        switch (options.locationMode) {
            case 2 ->
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);//设置定位模式为AMapLocationMode.Device_Sensors，仅设备模式。
            case 3 ->
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);//设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
            default ->
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        }
        // Timeouts outside 1..60 seconds fall back to 30: timeout 0 gives 30000 ms, and 45 gives
        // 45000 ms.
        int httpTimeout = options.timeout;
        if (httpTimeout < 1 || httpTimeout > 60) {
            httpTimeout = 30;
        }
        locationOption.setHttpTimeOut(1000 * httpTimeout);//设置网络请求超时时间
        locationOption.setBeidouFirst(options.beidouFirst);//设置是否优先返回北斗定位结果
        locationOption.setLocationCacheEnable(options.cacheEnable);//设置是否使用缓存定位
        // The cache timeout is applied only when caching is on; values below 1 become 10 seconds,
        // and there is no upper bound.
        if (options.cacheEnable) {
            int cacheTimeout = options.cacheTimeout;
            if (cacheTimeout < 1) {
                cacheTimeout = 10;
            }
            locationOption.setCacheTimeOut(cacheTimeout * 1000);//设置缓存超时时间
        }
        locationOption.setGpsFirst(options.gpsFirst);//设置是否gps优先
        // The GPS-first timeout uses the same 1..60 second range and 30 second fallback as the
        // HTTP timeout.
        if (options.gpsFirst) {
            int gpsFirstTimeout = options.gpsFirstTimeout;
            if (gpsFirstTimeout < 1 || gpsFirstTimeout > 60) {
                gpsFirstTimeout = 30;
            }
            locationOption.setGpsFirstTimeout(gpsFirstTimeout * 1000);//设置gps优先时的定位超时时间
        }
        locationOption.setSensorEnable(options.sensorEnable);//设置是否使用传感器
        locationOption.setNeedAddress(!options.notAddress);//设置是否返回逆地理地址信息
        locationOption.setMockEnable(options.mockEnable);//设置是否允许模拟位置
        locationOption.setWifiScan(options.wifiScan);//设置是否开启wifi扫描
        // 如果提供的url不是完整的http(s)地址，按当前网页地址转为全路径
        String postToUrl = options.postToUrl;

        // A relative postToUrl is resolved against the URL of the page loaded in the WebView. The
        // resolved value is written back into options because onLocationResult reads
        // options.postToUrl. If there is no WebView, or its URL is missing or cannot be parsed,
        // the value stays relative and the next check leaves posting off.
        if (!TextUtils.isEmpty(postToUrl) && (!(URLUtil.isHttpsUrl(postToUrl) || URLUtil.isHttpUrl(postToUrl)))) {
            WebView wv = activity.getWebView();
            if (wv != null) {
                URL url;
                try {
                    url = new URL(wv.getUrl());
                    postToUrl = (new URL(url, postToUrl)).toString();
                    options.postToUrl = postToUrl;
                } catch (Exception exception) {
                    //ignore
                }
            }
        }
        // Only a final http or https URL sets applicationContext, and that is what switches on
        // posting below.
        if (!TextUtils.isEmpty(postToUrl) && (URLUtil.isHttpsUrl(postToUrl) || URLUtil.isHttpUrl(postToUrl))) {
            applicationContext = activity.getApplicationContext();
        }

        // Unregistering the previous listener keeps updates from reaching both the old and the new
        // callback.
        LocationResultListener listener = locationListener;
        if (listener != null) {
            locationClient.unRegisterLocationListener(listener);
        }
        //设置定位监听
        if (null != applicationContext) {
            // The callback is wrapped so each result goes first to the caller and then to the
            // POST. The original is captured in oldCallback because the lambda cannot refer to the
            // reassigned parameter.
            Context finalApplicationContext = applicationContext;
            ResultCallback<LocationResult, String> oldCallback = callback;
            callback = (postResult, error) -> onLocationResult(oldCallback, finalApplicationContext, options, postResult, error);
        }
        locationListener = new LocationResultListener(callback);

        // The option and listener are set before startLocation so the first update already uses
        // them.
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * Forwards to the caller first, then POSTs. A result is turned into a map through its JSON
     * form; an error becomes errorCode 2 plus errorMessage. The request has a 5 second timeout,
     * and nothing here reads its response.
     */
    private void onLocationResult(ResultCallback<LocationResult, String> callback, Context applicationContext, LocationConfig options, LocationResult postResult, String error) {
        if (callback != null) {
            callback.onResult(postResult, error);
        }
        Map<String, Object> data;
        if (postResult != null) {
            data = PluginUtils.toMap(PluginUtils.toJson(postResult), new TypeToken<Map<String, Object>>() {
            });
        } else {
            data = new HashMap<>(2);
            data.put("errorCode", 2);
            data.put("errorMessage", error);
        }
        HttpClient.getInstance(applicationContext)
                .request("POST", options.postToUrl)
                .timeout(5000)
                .params(data)
                .execute();
    }

    /**
     * Second step of the chain. Without fine location the callback gets an error string and a null
     * result. When it is granted, watch mode on Android Q and later also asks for background
     * location, and every other case starts location right away.
     */
    private void onFineLocationPermissionResult(
            LocationConfig options, ActivityBase activity,
            ResultCallback<LocationResult, String> callback, Boolean isFineLocationGranted, Boolean any) {
        if (!isFineLocationGranted) {
            if (callback != null) {
                callback.onResult(null, "没有地理定位权限");
            }
        } else {
            if (options.watch && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.requestPermissions(
                        (isBackgroundLocationGranted, any2) -> onBackgroundPermissionResult(
                                activity, options, callback,
                                isBackgroundLocationGranted, any2)
                        , new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION});
            } else {
                startLocation(options, activity, callback);
            }
        }

    }

    /**
     * A denied background permission ends with an error. When it is granted, Android 13 (Tiramisu)
     * and later also ask for POST_NOTIFICATIONS, which posting the watch-mode notification needs
     * there; older versions start location directly.
     */
    private void onBackgroundPermissionResult(
            ActivityBase activity, LocationConfig options, ResultCallback<LocationResult, String> callback,
            Boolean isBackgroundLocationGranted, Boolean any) {
        if (!isBackgroundLocationGranted) {
            if (callback != null) {
                callback.onResult(null, "没有后台定位权限，请开启始终允许定位。");
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.requestPermissions((isNotificationGranted, any2) -> onNotificationPermissionResult(options,
                        activity, callback, isNotificationGranted, any2), new String[]{Manifest.permission.POST_NOTIFICATIONS});
            } else {
                startLocation(options, activity, callback);
            }
        }
    }

    private void onNotificationPermissionResult(LocationConfig options, ActivityBase activity,
                                                ResultCallback<LocationResult, String> callback,
                                                Boolean isNotificationGranted, Boolean any) {
        // 无论是否授予通知权限都开始定位
        startLocation(options, activity, callback);
    }


    /**
     * A config that fails to parse returns without any reply, so the caller never receives a
     * callback.
     */
    public void getCurrentPosition(JSONObject originalOptions, ActivityBase activity, PluginCallback callback) {
        LocationConfig options = PluginUtils.fromJson(originalOptions.toString(), LocationConfig.class);
        if (options == null) {
            return;
        }
        requestLocation(options, activity, (result, error) -> replyLocation(callback, options, result, error));
    }

    /**
     * 获取deviceId
     */
    public void getDeviceId(JSONObject options, ActivityBase activity, PluginCallback callback) {
        String deviceId = AMapLocationClient.getDeviceId(activity);
        // Replies code 0 with a one-entry map holding the id, as text from the builder's toString.
        CallbackUtils.reply(0, PluginUtils.mapBuilder(1).put("deviceId", deviceId).toString(), callback);
    }

    /**
     * 停止连续定位
     */
    public void stop(JSONObject options, ActivityBase activity, PluginCallback callback) {
        // Stops updates and background mode but keeps the client and its listener, so a later
        // request reuses them. It replies code 0 even when no client was ever created.
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.disableBackgroundLocation(true);
        }
        CallbackUtils.reply(0, "", callback);
    }

    /**
     * @param options  定位选项
     * @param activity 活动
     */
    public void requestLocation(LocationConfig options, ActivityBase activity, ResultCallback<LocationResult, String> callback) {
        if (options == null) {
            return;
        }
        // When CallbackUtils.hasLocationPermission returns false, no prompt is shown. The callback
        // gets a result with success false and a null error, so replyLocation sends code 0 with
        // that result.
        if (!CallbackUtils.hasLocationPermission(activity)) {
            if (callback != null) {
                LocationResult result = new LocationResult();
                result.success = false;
                callback.onResult(result, null);
            }
            return;
        }


        // Fine location is requested even after the check above passes; the chain continues in
        // onFineLocationPermissionResult with the grant flag.
        activity.requestPermissions((
                        isFineLocationGranted, any) ->
                        onFineLocationPermissionResult(options, activity, callback,
                                isFineLocationGranted, any)
                , new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
    }

}
