/*
 * Plugin contract for recording audio from an activity and delivering the recorded File through a
 * Callback.
 */
package com.lt.plugin;

import android.app.Activity;

import java.io.File;

import pluginapi.Callback;
import pluginapi.Plugin;

public interface IAudioRecorder extends Plugin {
    void recordAudio(Activity activity, Callback<File> callback);
}
