/*
 * Splash screen that reads its settings from intent extras and picks background images by screen
 * shape. After 800 ms it hands the settings to applyConfig, so subclasses can show an ad through
 * showAdView. When an ad id is given, it also schedules a time-out that closes the screen. finish
 * cancels that time-out, and onDestroy drops anything still pending on the main-thread handler.
 */
package com.lt.plugin;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import pluginapi.Drawables;
import pluginapi.Ids;
import pluginapi.Layouts;
import pluginapi.Themes;

public abstract class SplashActivityBase extends AppCompatActivity {
    /**
     * Main-looper handler shared by the delayed configuration and the time-out, so onDestroy can
     * clear both in one call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pending time-out, kept so finish can cancel it. It is null when none is scheduled or after
     * cancelling.
     */
    private Runnable timeoutRunnable;
    private ViewGroup container;
    private boolean finished = false;

    /**
     * Empty override that ignores the back key.
     */
    @Override
    public void onBackPressed() {
    }

    private void onConfigured(SplashConfig config) {
        applyConfig(container, config);
        // A timeOut of 0 means onCreate found no ad id, so no time-out is scheduled.
        if (config.timeOut > 0) {
            scheduleTimeout(config.timeOut);
        }
    }

    private void scheduleTimeout(int timeOut) {
        timeoutRunnable = () -> onTimeout(timeOut);
        handler.postDelayed(timeoutRunnable, timeOut);
    }

    private void onTimeout(int timeOut) {
        Log.e("YM-Splash", "timeout " + timeOut);
        finish();
    }

    @Override
    public synchronized void finish() {
        if (this.timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending configuration and time-out, so neither runs on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(Themes.splashTheme);
        setContentView(Layouts.splashLayout);

        Intent intent = getIntent();
        SplashConfig config = new SplashConfig();
        config.showBottom = intent.getBooleanExtra("k_show_bottom", false);
        config.adId = intent.getStringExtra("k_ad_id");
        // At least 5000 ms. A missing extra (0) or 3000 becomes 5000, while 8000 stays 8000.
        config.timeOut = Math.max(5000, intent.getIntExtra("k_time_out", 0));
        config.enableShake = intent.getBooleanExtra("k_enable_shake", false);

        // Without an ad id no time-out runs, so the splash stays until something else calls
        // finish.
        if (TextUtils.isEmpty(config.adId)) {
            config.timeOut = 0;
        }

        boolean useShortImage = false;

        // If the window manager or display is unavailable, useShortImage stays false and the
        // tall-screen images are used.
        WindowManager windowManager = getWindowManager();
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                Point size = new Point();
                display.getSize(size);
                // Short side over long side, so orientation does not matter. For example,
                // 1080x2400 gives 0.45, below 0.52, which picks the short-screen images. 1080x1920
                // gives 0.5625, which keeps the tall ones.
                float ratio = (float) Math.min(size.x, size.y) / Math.max(size.x, size.y);

                if (ratio < 0.52) {
                    useShortImage = true;
                }
            }
        }

        int resId = 0;

        ImageView topImage = findViewById(Ids.adImage);
        // With showBottom, the top image stays visible, switched to the short image on narrow
        // ratios, above a bottom background. Otherwise it is hidden and the container background
        // alone carries the image.
        if (config.showBottom) {
            if (useShortImage) {
                topImage.setImageResource(Drawables.shortScreenImage);
            }

            resId = useShortImage ? Drawables.shortScreenBgBottom : Drawables.tallScreenBgBottom;
        } else {
            topImage.setVisibility(View.GONE);

            resId = useShortImage ? Drawables.shortScreenImage : Drawables.tallScreenBg;
        }

        container = findViewById(Ids.splashContainer);
        container.setBackgroundResource(resId);

        // The 800 ms delay lets the background show before configuration. If the screen is
        // destroyed first, onDestroy removes this callback.
        handler.postDelayed(() -> onConfigured(config), 800);
    }

    /**
     * Subclass hook, run after the delay. The default forwards the ad id and time-out to
     * showAdView.
     */
    protected void applyConfig(ViewGroup container, SplashConfig config) {
        showAdView(container, config.adId, config.timeOut);
    }

    /**
     * Empty by default, so subclasses place their ad inside container. timeOut is 0 when adId is
     * empty.
     */
    protected void showAdView(ViewGroup container, String adId, int timeOut) {
    }

    /**
     * Settings parsed from the launching intent in onCreate and passed to applyConfig.
     */
    public static class SplashConfig {
        public boolean showBottom;
        public String adId;
        public int timeOut;
        public boolean enableShake;
    }
}
