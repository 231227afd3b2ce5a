/*
 * Shows a system-cleaning screen whose score out of 100 loses 5 for location being on and 5 for
 * Bluetooth being on, plus a stored random part redrawn at most once an hour. initData computes
 * the score, registers two broadcast receivers and wires the buttons. The receivers then move the
 * shared total field by 5 as the user switches the radios, and call setScoreNum so the labels
 * follow. Start runs clear(), which lists the view model's clear items and, on finish, stores 40
 * so the full score shows until the hour passes.
 */
package com.quamelor.battery.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quamelor.battery.BR;
import com.quamelor.battery.R;
import com.quamelor.battery.adapter.CommonAdapter;
import com.quamelor.battery.base.BaseBindingActivity;
import com.quamelor.battery.data.ClearBean;
import com.quamelor.battery.databinding.ActivitySystemClearBinding;
import com.quamelor.battery.util.ClearUtil;
import com.quamelor.battery.util.SpfUtil;
import com.quamelor.battery.viewmodel.ClearViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SystemClearActivity extends BaseBindingActivity<ActivitySystemClearBinding, ClearViewModel> {

    private RecyclerView rv;
    /**
     * Filled by clear(), newest first, and passed to commonAdapter in initRv.
     */
    private List<ClearBean> lists;
    private CommonAdapter<ClearBean> commonAdapter;

    private int GPS_REQUEST_CODE = 100;

    /**
     * Score shown on screen; written by score_gps_blue, initTotal and both receivers, each of
     * which must be followed by setScoreNum.
     */
    private int total = 100;

    String gpsAction = LocationManager.PROVIDERS_CHANGED_ACTION;

    private GPSReceiver gpsReceiver;
    private BluetoothAdapter blueadapter;
    private BluetoothMonitorReceiver blueReceiver;

    /**
     * Time of the last handled location broadcast; GPSReceiver ignores broadcasts within one
     * second of it.
     */
    long gpsReceiverTime=0;

    @Override
    protected void initData() {

        setHead(R.string.system_cleaning);

        // Time of the last random draw, 0 if none was stored, so a first run always counts as
        // older than an hour.
        long value_time = SpfUtil.getValue(SpfUtil.cul_time, 0l);

        long currentTimeMillis = System.currentTimeMillis();

        blueadapter = BluetoothAdapter.getDefaultAdapter();

        // Leaves total at 100 minus 5 per enabled radio before the random part is added.
        score_gps_blue();
        displayChange();

        // One hour is 3,600,000 ms; past it a new random part is drawn, within it the stored one
        // is reused so reopening gives the same score.
        if (currentTimeMillis-value_time>(1000*60*60)){
            initTotal(currentTimeMillis);
        }else {
            int value = SpfUtil.getValue(SpfUtil.cul_total_gps_bluetooth_50, -1);
            if (value==-1){
                initTotal(currentTimeMillis);
            }else {
                // With location on and Bluetooth off (95) and a stored 12 this gives 95 - 90 + 12
                // + 50 = 67; a stored 40 after cleaning gives back 95.
                total = total - 90 + value + (100 / 2);
            }

        }

        setScoreNum();

        binding.waterView.setCurrentRatio(total);

        binding.start.setOnClickListener(v -> {

            long v1 = System.currentTimeMillis() - SpfUtil.getValue(SpfUtil.cul_time, 0l);

            long hour1 = 1000 * 60 * 60;
            if (v1>hour1){
                clear();
            }else {
                int value1 = SpfUtil.getValue(SpfUtil.cul_total_gps_bluetooth_50, -1);
                // 40 marks a cleaning finished within the hour, so the success view is shown
                // without scanning again.
                if (value1!=40){
                    clear();
                }else {

                    score_gps_blue();

                    displayChange();

                    SpfUtil.setValue(SpfUtil.cul_total_gps_bluetooth_50,40);

                    setScoreNum();

                    binding.waterView.setCurrentRatio(total);
                    //扫描结束
                    binding.waterView.setVisibility(View.VISIBLE);
                    binding.llSuccess.setVisibility(View.VISIBLE);

                    binding.lltext.setVisibility(View.GONE);
                    binding.start.setVisibility(View.GONE);

                    rv.setVisibility(View.GONE);

                }
            }


        });

        gpsReceiver = new GPSReceiver();

        //注册广播接收
        IntentFilter gpsFilter = new IntentFilter();
        gpsFilter.addAction(gpsAction);

        registerReceiver(gpsReceiver, gpsFilter);


        blueReceiver = new BluetoothMonitorReceiver();

        IntentFilter blueFilter = new IntentFilter();
        blueFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        registerReceiver(blueReceiver, blueFilter);

        initRv();

        //关闭蓝牙
        binding.tvBluetooth.setOnClickListener(v -> blueadapter.disable());

        //打开定位设置，由用户关闭GPS
        binding.tvGPS.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, GPS_REQUEST_CODE);
        });

    }

    /**
     * Resets total to the radio part only, 90 to 100; with no Bluetooth adapter only location
     * counts.
     */
    private void score_gps_blue() {
        total = 100;

        if (ClearUtil.isOpen(this)) {
            total -= 5;
        }

        if (blueadapter != null) {

            if (blueadapter.isEnabled()) {
                total -= 5;
            }
        }
    }

    /**
     * Each emitted item is either a scan step, inserted at the top of the list, or the finished
     * marker. On finish the random part is dropped from the score.
     */
    private void clear() {
        viewModel.getClears().observe(this,v->{
            if (v.isFinish.get()){

                score_gps_blue();

                displayChange();

                // Storing 40 makes initData's stored-part branch add back exactly the 40 it
                // subtracts.
                SpfUtil.setValue(SpfUtil.cul_total_gps_bluetooth_50,40);

                setScoreNum();

                binding.waterView.setCurrentRatio(total);
                //扫描结束
                binding.waterView.setVisibility(View.VISIBLE);
                binding.llSuccess.setVisibility(View.VISIBLE);

                rv.setVisibility(View.GONE);

            }else {
                binding.lltext.setVisibility(View.GONE);
                binding.start.setVisibility(View.GONE);

                lists.add(0,v);

                commonAdapter.notifyDataSetChanged();

                binding.waterView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A total of 72 shows 72, 72% and 28%.
     */
    private void setScoreNum() {
        binding.score.setText(String.valueOf(total));
        binding.circleBar.setProgressNum(total, 100);
        binding.tv1.setText(String.valueOf(total) + "%");
        binding.tv2.setText(String.valueOf(100 - total) + "%");
    }

    /**
     * Expects total to hold the radio score; the draw of 0 to 39 leaves total between 60 and 99
     * with both radios off, 10 lower with both on.
     */
    private void initTotal(long currentTimeMillis) {
        Random random = new Random();
        int nextInt = random.nextInt(40);

        SpfUtil.setValue(SpfUtil.cul_time, currentTimeMillis);
        SpfUtil.setValue(SpfUtil.cul_total_gps_bluetooth_50, nextInt);

        total = total - 90 + nextInt + (100 / 2);
    }

    /**
     * The Bluetooth branches also refresh the score labels; without an adapter that row is left as
     * laid out.
     */
    private void displayChange() {
        gpsVis();

        if (blueadapter!=null){
            if (blueadapter.isEnabled()){
                onBluetooth();
            }else {
                offBluetooth();
            }
        }
    }

    private void initRv() {
        lists = new ArrayList<>();

        rv = binding.rv;

        commonAdapter = new CommonAdapter<>(this,R.layout.list_item_clear, BR.data);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        rv.setLayoutManager(layoutManager);

        rv.setAdapter(commonAdapter);

        commonAdapter.setNewData(lists);

    }



    private void gpsVis() {
        if (ClearUtil.isOpen(this)) {
            binding.ivGPS.setVisibility(View.GONE);
            binding.tvGPS.setVisibility(View.VISIBLE);

            binding.tvGPSDisplay.setText(getString(R.string.gps_is_on));

        } else {
            binding.ivGPS.setVisibility(View.VISIBLE);
            binding.tvGPS.setVisibility(View.GONE);

            binding.tvGPSDisplay.setText(getString(R.string.gps_is_off));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //注销广播
        unregisterReceiver(gpsReceiver);
        unregisterReceiver(blueReceiver);
    }

    /**
     * Intermediate states such as turning on are ignored; a missing state extra reads as 0 and
     * matches no case.
     */
    class BluetoothMonitorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action!=null){
                switch (action) {

                    case BluetoothAdapter.ACTION_STATE_CHANGED:

                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);

                        switch (state) {

                            case BluetoothAdapter.STATE_ON://蓝牙已开启

                                total -= 5;

                                onBluetooth();

                                break;

                            case BluetoothAdapter.STATE_OFF://蓝牙已关闭

                                total += 5;

                                offBluetooth();
                                break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Debounced to one handled broadcast per second; tvGPS visibility, set by gpsVis and here,
     * serves as the remembered state.
     */
    class GPSReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (System.currentTimeMillis()-gpsReceiverTime>1000){
                if (intent.getAction().matches(gpsAction)) {
                    // Only a change from the shown state moves the score.
                    if (ClearUtil.isOpen(context)) {
                        if (binding.tvGPS.getVisibility() != View.VISIBLE) total -= 5;
                        binding.ivGPS.setVisibility(View.GONE);
                        binding.tvGPS.setVisibility(View.VISIBLE);

                        binding.tvGPSDisplay.setText(getString(R.string.gps_is_on));
                    } else {
                        if (binding.tvGPS.getVisibility() == View.VISIBLE) total += 5;
                        binding.ivGPS.setVisibility(View.VISIBLE);
                        binding.tvGPS.setVisibility(View.GONE);

                        binding.tvGPSDisplay.setText(getString(R.string.gps_is_off));
                    }
                }
                // Runs even when the action did not match; the timestamp is taken after handling.
                setScoreNum();
                gpsReceiverTime = System.currentTimeMillis();
            }

        }
    }

    private void offBluetooth() {
        binding.ivBluetooth.setVisibility(View.VISIBLE);
        binding.tvBluetooth.setVisibility(View.GONE);

        binding.tvBluetoothDisplay.setText(getString(R.string.bluetooth_is_off));
        setScoreNum();
    }

    private void onBluetooth() {
        binding.ivBluetooth.setVisibility(View.GONE);
        binding.tvBluetooth.setVisibility(View.VISIBLE);

        binding.tvBluetoothDisplay.setText(getString(R.string.bluetooth_is_on));
        setScoreNum();
    }
}
