/*
 * Public aliases for the splash ad image, container and back button ids.
 */
package pluginapi;

import com.lt.plugin.R;

public final class Ids {
    public static final int adImage = R.id.ad_image;
    public static final int splashContainer = R.id.splash_container;
    public static final int backButton = R.id.back_button;
}
