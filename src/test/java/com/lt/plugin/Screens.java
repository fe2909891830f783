/*
 * Concrete subclasses, so Robolectric can build the splash and fullscreen base activities.
 */
package com.lt.plugin;

/**
 * The host's tiny subclasses of the two screens.
 */
public final class Screens {
    public static class Splash extends SplashActivityBase {
    }

    public static class Fullscreen extends GeneralFullscreenActivityBase {
    }
}
