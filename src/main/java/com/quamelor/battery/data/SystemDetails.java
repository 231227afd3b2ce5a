/*
 * Observable text fields, so data-bound layouts refresh when any one of them is set.
 * BatteryReceiver fills the battery fields with ready-to-show strings such as "45.0", "31.2℃" and
 * "4200mV". It does not set model or manufacturer.
 */
package com.quamelor.battery.data;

import androidx.databinding.ObservableField;

/**
 * Battery and device fields shown by the main and system details screens.
 */
public class SystemDetails {
    public final ObservableField<String> curBattery = new ObservableField<>();
    public final ObservableField<String> batteryType = new ObservableField<>();
    public final ObservableField<String> isCharging = new ObservableField<>();
    public final ObservableField<String> temperature = new ObservableField<>();
    public final ObservableField<String> batteryVolt = new ObservableField<>();
    public final ObservableField<String> model = new ObservableField<>();
    public final ObservableField<String> manufacturer = new ObservableField<>();
}
