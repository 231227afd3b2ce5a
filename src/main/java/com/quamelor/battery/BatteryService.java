/*
 * Listens for charger connection only while the service exists: the receiver is registered in
 * onCreate and removed in onDestroy. On each connection it reads the stored animation path and
 * opens ChargingActivity with it.
 */
package com.quamelor.battery;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.quamelor.battery.ui.ChargingActivity;
import com.quamelor.battery.util.SpfUtil;

import java.io.File;

/**
 * Shows the applied charging animation (cul_anim) full screen when a charger is connected.
 */
public class BatteryService extends Service {
    private final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With the default "", or a path whose file is gone, nothing is shown.
            String path = SpfUtil.getValue(SpfUtil.cul_anim, "");
            if (!path.isEmpty() && new File(path).exists()) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // context, which has no activity task.
                startActivity(new Intent(context, ChargingActivity.class)
                        .putExtra("path", path).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(powerReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only runs when started.
        return null;
    }
}
