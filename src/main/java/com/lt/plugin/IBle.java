/*
 * Plugin contract for a scan that takes a JSON config and an ActivityBase and reports through a
 * PluginCallback.
 */
package com.lt.plugin;

import org.json.JSONObject;

import pluginapi.Plugin;
import pluginapi.PluginCallback;

public interface IBle extends Plugin {

    void scan(JSONObject config, ActivityBase activity, PluginCallback callback);

}
