/*
 * Sets up a full-screen screen after the parent's onCreate, with a back button that closes it. The
 * button is hidden when a subclass overrides shouldHideBackButton to return true, or when the
 * launching intent's k_hidebackbutton extra is true.
 */
package com.lt.plugin;

import android.os.Bundle;
import android.view.View;

public abstract class GeneralFullscreenActivityBase extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(pluginapi.Themes.fullscreenTheme);
        setContentView(pluginapi.Layouts.fullscreenLayout);

        View backButton = findViewById(pluginapi.Ids.backButton);
        boolean hideBackButton = shouldHideBackButton() || getIntent().getBooleanExtra("k_hidebackbutton", false);

        if (hideBackButton) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setOnClickListener((v) -> onBackClicked(v));
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Subclasses return true to hide the back button whatever the intent says.
     */
    protected boolean shouldHideBackButton() {
        return false;
    }
}
