/*
 * Plugin contract for scanning. scan starts from an ActivityBase with a ScanConfig, reports text
 * through a Callback, and has a failure callback typed on the activity and a Callback<String>.
 * recognize returns text read from a Bitmap directly.
 */
package com.lt.plugin;

import android.content.Context;
import android.graphics.Bitmap;

import pluginapi.Callback;
import pluginapi.Plugin;
import pluginapi.ResultCallback;
import scanner.ScanConfig;

public interface IScan extends Plugin {
    void scan(ActivityBase activityBase, ScanConfig config, Callback<String> callback, ResultCallback<ActivityBase, Callback<String>> failed);
    String recognize(Context context, Bitmap bitmap);
}
