// Stand-in (stubs/): replaces the status bar library, which no registry serves.
package com.jaeger.library;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Stand-in for the status bar library, which no registry serves: only the one call the app makes.
 */
public class StatusBarUtil {

    /**
     * Gives the status bar a solid colour above a DrawerLayout.
     */
    public static void setColorNoTranslucentForDrawerLayout(Activity activity, DrawerLayout drawerLayout, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        drawerLayout.setStatusBarBackgroundColor(color);
    }
}
