/*
 * Checks what the splash and fullscreen base screens show for their intent extras, building each
 * through the Screens subclasses and reading backgrounds by the resource id they were created
 * from. The splash tests compare a screen with no ad against an ad on a long screen and check its
 * time-out; the fullscreen test covers the back button.
 */
package com.lt.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pluginapi.Drawables;
import pluginapi.Ids;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static Screens.Splash splash(Intent intent) {
        return Robolectric.buildActivity(Screens.Splash.class, intent).setup().get();
    }

    /**
     * Returns the drawable resource id the view's background was created from, for comparing with
     * Drawables ids.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void splashWithoutAdShowsFullBackgroundAndNoTimer() {
        // No k_ad_id means no ad: the tall background fills the screen and the ad image is gone,
        // even though a time-out is set.
        Screens.Splash activity = splash(new Intent().putExtra("k_time_out", 6000));
        assertEquals(Drawables.tallScreenBg, background(activity.findViewById(Ids.splashContainer)));
        assertEquals(View.GONE, activity.findViewById(Ids.adImage).getVisibility());

        // Neither the back press nor 60 s of looper time finishes the screen, so no timer runs
        // when there is no ad.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void splashWithAdOnLongScreenShowsBottomAndTimesOut() {
        // Qualifiers for a 360 by 800 dp screen, the long-screen case.
        RuntimeEnvironment.setQualifiers("w360dp-h800dp");
        Screens.Splash activity = splash(new Intent().putExtra("k_show_bottom", true)
                .putExtra("k_ad_id", "ad").putExtra("k_time_out", 1000));
        // With an ad and k_show_bottom, the short background with a bottom part is used and the ad
        // image shows.
        assertEquals(Drawables.shortScreenBgBottom, background(activity.findViewById(Ids.splashContainer)));
        ImageView ad = activity.findViewById(Ids.adImage);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(Drawables.shortScreenImage, shadowOf(ad.getDrawable()).getCreatedFromResId());

        // 800 ms before the timer starts, then at least 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        // 4900 ms falls short of 800 + max(5000, 1000) = 5800 ms; after 1000 ms more, at 5900 ms,
        // the timer has fired.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullscreenBackButtonFinishesOrIsHidden() {
        // With no extras the back button shows, and clicking it finishes the screen.
        Screens.Fullscreen shown = Robolectric.buildActivity(Screens.Fullscreen.class).setup().get();
        shown.findViewById(Ids.backButton).performClick();
        assertTrue(shown.isFinishing());

        Screens.Fullscreen hidden = Robolectric.buildActivity(Screens.Fullscreen.class,
                new Intent().putExtra("k_hidebackbutton", true)).setup().get();
        // k_hidebackbutton true takes the button out of the layout.
        assertEquals(View.GONE, hidden.findViewById(Ids.backButton).getVisibility());
    }
}
