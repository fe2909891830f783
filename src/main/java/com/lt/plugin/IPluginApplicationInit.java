/*
 * Plugin contract for a hook at application creation that receives the Application object.
 */
package com.lt.plugin;

import android.app.Application;

import pluginapi.Plugin;

public interface IPluginApplicationInit extends Plugin {
    void onApplicationCreate(Application application);
}
