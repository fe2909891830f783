/*
 * Public aliases for the plugin's splash-screen drawables: an image and backgrounds for short
 * screens and for tall screens.
 */
package pluginapi;

import com.lt.plugin.R;

public final class Drawables {
    public static final int shortScreenImage = R.drawable.splash_short_image;
    public static final int shortScreenBgBottom = R.drawable.splash_short_bg_bottom;
    public static final int tallScreenBgBottom = R.drawable.splash_tall_bg_bottom;
    public static final int tallScreenBg = R.drawable.splash_tall_bg;
}
