/*
 * Public aliases for the splash and fullscreen layout resources.
 */
package pluginapi;

import com.lt.plugin.R;

public final class Layouts {
    public static final int splashLayout = R.layout.plugin_splash;
    public static final int fullscreenLayout = R.layout.plugin_fullscreen;
}
