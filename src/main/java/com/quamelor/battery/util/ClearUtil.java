/*
 * Reads and writes the system location mode in Settings.Secure.
 */
package com.quamelor.battery.util;

import android.content.Context;
import android.provider.Settings;

public class ClearUtil {

    public static void closeGPS(Context context){
        // Writing Settings.Secure needs WRITE_SECURE_SETTINGS, otherwise a SecurityException is
        // thrown.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
    }

    public static boolean isOpen(Context context) {
        int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);

        // A missing setting counts as off; every other mode, including device-only, counts as on.
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;

    }
}
