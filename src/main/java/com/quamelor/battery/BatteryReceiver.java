/*
 * Turns one battery broadcast into display text: it reads the level, scale, technology, status,
 * temperature and voltage extras, formats each into a new SystemDetails, and posts that object to
 * the "details" bus channel.
 */
package com.quamelor.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.quamelor.battery.data.SystemDetails;
import com.quamelor.battery.util.LiveDataBus;

/**
 * Turns each ACTION_BATTERY_CHANGED broadcast into a SystemDetails on the "details" channel.
 */
public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SystemDetails details = new SystemDetails();
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The percentage is written as float text; for example, level 45 of scale 100 gives "45.0"
        // and level 3 of scale 4 gives "75.0". With both extras absent, the defaults 0 and 100
        // give "0.0".
        details.curBattery.set(String.valueOf(level * 100f / scale));
        details.batteryType.set(intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery counts as charging, so a full battery on the charger shows the charging
        // text.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        details.isCharging.set(context.getString(charging ? R.string.charging : R.string.not_charging));
        // Temperature comes in tenths of a degree, voltage in millivolts.
        details.temperature.set(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f + "℃");
        details.batteryVolt.set(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) + "mV");
        // A new SystemDetails is posted on every broadcast rather than an earlier one being
        // updated.
        LiveDataBus.getInstance().with("details", SystemDetails.class).postValue(details);
    }
}
