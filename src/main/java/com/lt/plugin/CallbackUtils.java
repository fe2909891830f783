/*
 * Static helpers that answer a page's PluginCallback and check which permissions the app declares.
 * reply and success both end in replyWithWatch, which does nothing for a null callback, so callers
 * need not check for null themselves.
 */
package com.lt.plugin;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

import pluginapi.PluginCallback;

public final class CallbackUtils {
    public static void reply(int code, String data, PluginCallback callback) {
        replyWithWatch(code, data, callback, false);
    }

    /**
     * With watch true the page's callback stays for later answers.
     */
    public static void replyWithWatch(int code, String data, PluginCallback callback, boolean watch) {
        if (callback != null) {
            callback.callback(code, data, watch);
        }
    }

    public static void success(Object result, PluginCallback callback) {
        // Code 0 marks success here, and the result is written with Gson, so a map holding a=1 is
        // sent as {"a":1}.
        reply(0, PluginUtils.toJson(result), callback);
    }

    /**
     * Whether the app's manifest declares ACCESS_FINE_LOCATION.
     */
    public static boolean hasLocationPermission(ActivityBase activity) {
        try {
            // This reads the manifest's requested permissions, not whether the user has granted
            // them; if the package manager does not know the app, the answer is false.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
