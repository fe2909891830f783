/*
 * Public aliases for the splash and fullscreen theme styles.
 */
package pluginapi;

import com.lt.plugin.R;

public final class Themes {
    public static final int splashTheme = R.style.SplashTheme;
    public static final int fullscreenTheme = R.style.FullscreenTheme;
}
