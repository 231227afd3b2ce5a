/*
 * Static wrapper around one private SharedPreferences file named after the package, with typed
 * getters and setters and the key names used elsewhere. initData must run before any other call,
 * since spf and editor start null.
 */
package com.quamelor.battery.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpfUtil {

    public static SharedPreferences spf;
    /**
     * One editor shared by all setters; each setter commits right away.
     */
    public static SharedPreferences.Editor editor;

    /**
     * true once the privacy dialog has been accepted.
     */
    public static String first = "first";

    /**
     * Time in ms of the last random score draw.
     */
    public static final String cul_time = "cul_time";
    public static final String cul_anim = "cul_anim";
    /**
     * Holds the random score part, 0 to 39, or 40 after a finished cleaning.
     */
    public static final String cul_total_gps_bluetooth_50 = "cul_total_gps_bluetooth_50";

    public static void initData(Context context) {

        spf = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        if (spf != null) {
            editor = spf.edit();
        }
    }

    public static void setValue(String key, int value) {
        editor.putInt(key, value);
        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
    }

    public static void setValue(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }


    public static void setValue(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void setValue(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setValue(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public static int getValue(String key, int defValue) {
        return spf.getInt(key, defValue);
    }


    public static boolean getValue(String key, boolean defValue) {
        return spf.getBoolean(key, defValue);
    }


    public static float getValue(String key, float defValue) {
        return spf.getFloat(key, defValue);
    }

    public static long getValue(String key, long defValue) {
        return spf.getLong(key, defValue);
    }


    public static String getValue(String key, String defValue) {
        return spf.getString(key, defValue);
    }
}
