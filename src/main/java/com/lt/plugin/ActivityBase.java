/*
 * Base activity that answers runtime permission requests through callbacks keyed by request code.
 * requestPermissions stores each callback under a fresh code and passes the request to
 * PermissionHelper. The answer arrives in either onRequestPermissionsResult or onDenied. Both
 * remove the callback for that code before answering, so each request is answered at most once.
 */
package com.lt.plugin;

import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import pluginapi.ResultCallback;

/**
 * The screen that hosts the page and that every plugin method gets.
 */
public abstract class ActivityBase extends AppCompatActivity implements PermissionHelper.PermissionDeniedListener {
    private final SparseArray<ResultCallback<Boolean, Boolean>> permissionCallbacks = new SparseArray<>();
    /**
     * Codes start at 1 and rise by one for each request that has to prompt, so the first two
     * pending requests use 1 and 2.
     */
    private int nextRequestCode = 1;

    /**
     * The page's WebView; null when this screen shows none.
     */
    public WebView getWebView() {
        return null;
    }

    /**
     * Answers (granted, never ask again): at once when already granted, else after the system
     * prompt, which an explanation dialog precedes when Android says one is due.
     */
    public void requestPermissions(ResultCallback<Boolean, Boolean> callback, String[] permissions) {
        if (PermissionHelper.hasPermissions(this, permissions)) {
            callback.onResult(true, false);
            return;
        }
        int requestCode = nextRequestCode++;
        permissionCallbacks.put(requestCode, callback);
        PermissionHelper.PermissionRequest request = new PermissionHelper.PermissionRequest(this, requestCode, permissions);
        request.messageResId = R.string.permission_message;
        PermissionHelper.requestPermissions(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ResultCallback<Boolean, Boolean> callback = takeCallback(requestCode);
        if (callback == null) {
            return;
        }
        // An empty results array counts as not granted; otherwise every entry must be
        // PERMISSION_GRANTED.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Never ask again is reported only on denial when Android no longer wants a rationale
        // shown: a denied request whose rationale check is false answers (false, true).
        callback.onResult(granted, !granted && !PermissionHelper.shouldShowRationale(this, permissions));
    }

    @Override
    public void onDenied(int requestCode) {
        ResultCallback<Boolean, Boolean> callback = takeCallback(requestCode);
        if (callback != null) {
            callback.onResult(false, false);
        }
    }

    /**
     * Removing the entry on lookup means a second result for the same code finds null and is
     * ignored.
     */
    private ResultCallback<Boolean, Boolean> takeCallback(int requestCode) {
        ResultCallback<Boolean, Boolean> callback = permissionCallbacks.get(requestCode);
        permissionCallbacks.remove(requestCode);
        return callback;
    }
}
