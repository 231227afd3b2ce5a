/*
 * Returns the device manufacturer and model from android.os.Build fields.
 */
package com.quamelor.battery.util;

import android.os.Build;

public class DeviceInfoUtils {

    public static String getDeviceManufacturer(){
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel(){
        return Build.MODEL;
    }
}
