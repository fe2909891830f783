/*
 * Plugin contract for setting up the plugin with a Context.
 */
package com.lt.plugin;

import android.content.Context;

import pluginapi.Plugin;

public interface ITTStat extends Plugin {
    void init(Context context);
}
