/*
 * Runtime permission helper. hasPermissions checks that every permission is granted.
 * requestPermissions either asks the system at once or, when the platform says a rationale is due,
 * first shows a dialog that cannot be dismissed without a button, using the request's message.
 * Confirming, or a zero message id, leads to the system request with the request code. Cancelling
 * reports the code to the activity if it implements PermissionDeniedListener. The system's grant
 * result goes to the activity's own permission-result handler, not back through this class.
 */
package com.lt.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import pluginapi.Callback;

public class PermissionHelper {
    /**
     * Bundles what one request needs. messageResId is set after construction, and its default of 0
     * skips the rationale dialog.
     */
    public static class PermissionRequest {
        public final Activity activity;
        public final int requestCode;
        public final String[] permissions;
        public int messageResId;

        public PermissionRequest(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }
    }

    public interface PermissionDeniedListener {
        void onDenied(int requestCode);
    }

    /**
     * Below API 23 (M) there are no runtime grants, so this returns true. Otherwise it returns
     * false at the first permission not granted, and true for an empty list.
     */
    static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        boolean valid = true;

        for (String permission : permissions) {
            int permissionStatus = ContextCompat.checkSelfPermission(context, permission);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                valid = false;
                break;
            }
        }

        return valid;
    }

    /**
     * When no permission needs a rationale, the system prompt appears at once. Otherwise the
     * dialog's answer is routed through handlePermissionResult.
     */
    static void requestPermissions(PermissionRequest config) {
        boolean shouldShowRationale = shouldShowRationale(config.activity, config.permissions);

        if (shouldShowRationale) {
            showRationale(config.activity, config.messageResId, result -> {
                handlePermissionResult(config, result);
            });
        } else {
            ActivityCompat.requestPermissions(config.activity, config.permissions, config.requestCode);
        }
    }

    /**
     * granted means the user confirmed the rationale dialog, not that the permission was granted.
     * A false answer reaches the activity only if it implements PermissionDeniedListener, and is
     * otherwise dropped.
     */
    private static void handlePermissionResult(PermissionRequest config, Boolean granted) {
        if (granted) {
            ActivityCompat.requestPermissions(config.activity, config.permissions, config.requestCode);
        } else {
            if (config.activity instanceof PermissionDeniedListener) {
                ((PermissionDeniedListener) config.activity).onDenied(config.requestCode);
            }
        }
    }

    /**
     * Returns true if any permission needs a rationale. A non-Activity context or an empty list
     * gives false, because the check needs an Activity.
     */
    static boolean shouldShowRationale(Context context, String... permissions) {
        boolean shouldShowRationale = false;

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    shouldShowRationale = true;
                    break;
                }
            }
        }

        return shouldShowRationale;
    }

    /**
     * A zero message id answers true at once with no dialog. Because the dialog is not cancelable,
     * the callback fires through one of its two buttons.
     */
    static void showRationale(Context context, int messageResId, Callback<Boolean> callback) {
        if (messageResId == 0) {
            callback.onResult(true);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setMessage(messageResId)
                .setCancelable(false)
                .setPositiveButton(pluginapi.Strings.confirm, (dialog, which) -> onRationaleConfirmed(callback, dialog, which))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onRationaleCancelled(callback, dialog, which))
                .show();
    }

    /**
     * The positive button answers true, so the system request follows.
     */
    private static void onRationaleConfirmed(Callback<Boolean> callback, DialogInterface dialog, int which) {
        callback.onResult(true);
    }

    /**
     * The negative button answers false, which leads to the denied listener.
     */
    private static void onRationaleCancelled(Callback<Boolean> callback, DialogInterface dialog, int which) {
        callback.onResult(false);
    }
}
