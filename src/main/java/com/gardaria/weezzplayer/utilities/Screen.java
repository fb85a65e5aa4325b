/*
 * Static helpers that strip an activity down to its content: one hides the support action bar when
 * the theme provides one, the other hides the status and navigation bars through the window insets
 * controller.
 */
package com.gardaria.weezzplayer.utilities;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Makes a kiosk screen full screen.
 */
public class Screen {

    public static void hideActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    /**
     * Hides the status and navigation bars; a swipe shows them for a moment.
     */
    public static void hideSystemBars(AppCompatActivity activity) {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        // Returns early when no insets controller is available, leaving the bars as they are.
        if (controller == null)
            return;
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }
}
