/*
 * Shows device model, manufacturer and live battery details bound to one SystemDetails object.
 * Battery values arrive on the "details" channel of LiveDataBus and are copied field by field into
 * that object, while a receiver for ACTION_BATTERY_CHANGED is registered for the activity's
 * lifetime.
 */
package com.quamelor.battery.ui;

import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.ViewModel;

import com.quamelor.battery.BatteryReceiver;
import com.quamelor.battery.R;
import com.quamelor.battery.base.BaseBindingActivity;
import com.quamelor.battery.data.SystemDetails;
import com.quamelor.battery.databinding.ActivitySystemDetailsBinding;
import com.quamelor.battery.util.DeviceInfoUtils;
import com.quamelor.battery.util.LiveDataBus;

public class SystemDetailsActivity extends BaseBindingActivity<ActivitySystemDetailsBinding, ViewModel> {

    private SystemDetails details;
    private BatteryReceiver receiver;

    @Override
    protected void initData() {
        setHead(R.string.system_details);

        details = new SystemDetails();
        details.model.set(DeviceInfoUtils.getDeviceModel());
        details.manufacturer.set(DeviceInfoUtils.getDeviceManufacturer());

        receiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state as
        // soon as it registers; onDestroy unregisters it.
        registerReceiver(receiver, filter);

        // Copying into details rather than rebinding keeps one object bound to the layout; the
        // observer stops with the activity's lifecycle.
        LiveDataBus.getInstance().with("details",SystemDetails.class).observe(this,v->{
            details.curBattery.set(v.curBattery.get());
            details.batteryType.set(v.batteryType.get());
            details.isCharging.set(v.isCharging.get());
            details.temperature.set(v.temperature.get());
            details.batteryVolt.set(v.batteryVolt.get());
        });
        binding.setData(details);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);
    }
}
