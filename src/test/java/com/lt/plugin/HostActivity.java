/*
 * An ActivityBase that shows a WebView, loading the intent's url extra when there is one, and lets
 * tests answer the latest system permission request. answerPrompt reads the newest request from
 * the activity shadow, grants its permissions in the application shadow when allowed, and hands
 * the results to onRequestPermissionsResult the way the platform would; callers loop on it until
 * it returns false.
 */
package com.lt.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.Arrays;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's screen: a WebView showing the page URL of the intent's "url" extra. It also answers
 * system permission prompts as a person would.
 */
public class HostActivity extends ActivityBase {
    private WebView webView;
    /**
     * The request handled last; the shadow keeps returning it, so this stops the same prompt from
     * being answered twice.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            // Without a url extra the WebView stays empty.
            webView.loadUrl(url);
        }
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * Answers the newest system prompt; false when none is waiting.
     */
    public boolean answerPrompt(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(this).getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        // Denying grants nothing, so a permission granted earlier stays granted in the shadow and
        // only the result codes say denied.
        if (allow) {
            shadowOf(getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // As Android's own delivery of the result does, so that the next request is not refused.
        ReflectionHelpers.setField(this, "mHasCurrentPermissionsRequest", false);
        // Every requested permission gets the same result; two permissions with allow false yield
        // two PERMISSION_DENIED codes.
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }
}
