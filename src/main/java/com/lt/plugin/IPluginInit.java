/*
 * Plugin contract for setup work that receives a Context.
 */
package com.lt.plugin;

import android.content.Context;

import pluginapi.Plugin;

public interface IPluginInit extends Plugin {
    void init(Context context);
}
