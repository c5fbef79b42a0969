package com.talvadex.utils;

import android.app.Activity;
import android.view.View;

public class NavigationBarUtil {

    /**
     * Hides the navigation bar in immersive sticky mode: it comes back on a swipe and hides again.
     */
    public static void hideNavigationBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
