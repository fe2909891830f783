/*
 * Empty-default base for application-init plugins, so subclasses override only the hooks they
 * need, onAttachContext included.
 */
package com.lt.plugin;

import android.app.Application;
import android.content.Context;

public abstract class PluginApplicationInit implements IPluginApplicationInit {
    public void onAttachContext(Application application, Context base) {
    }

    @Override
    public void onApplicationCreate(Application application) {
    }
}
