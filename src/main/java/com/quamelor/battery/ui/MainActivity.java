/*
 * Main screen: a drawer opened from the toolbar, a circular battery gauge and buttons that open
 * the other screens. On creation it starts BatteryService, registers BatteryReceiver for battery
 * changes and observes the "details" channel of LiveDataBus. Each SystemDetails posted there
 * updates the bound bean's battery text and the gauge. onDestroy unregisters the receiver and
 * removes the observer, which undoes what initReceiver set up.
 */
package com.quamelor.battery.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.jaeger.library.StatusBarUtil;
import com.quamelor.battery.BatteryReceiver;
import com.quamelor.battery.BatteryService;
import com.quamelor.battery.R;
import com.quamelor.battery.base.BaseBindingActivity;
import com.quamelor.battery.data.SystemDetails;
import com.quamelor.battery.databinding.ActivityMainBinding;
import com.quamelor.battery.util.DialogUtil;
import com.quamelor.battery.util.LiveDataBus;
import com.quamelor.battery.util.ShareUtil;
import com.quamelor.battery.view.CircleBarView;

public class MainActivity extends BaseBindingActivity<ActivityMainBinding, ViewModel> {
    private ActionBarDrawerToggle toggle;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private TextView scoreView;
    private CircleBarView circleBar;
    private Intent intent;
    private TextView score;
    private BatteryReceiver receiver;
    private Observer<SystemDetails> detailsObserver;


    @Override
    protected void initData() {

        drawerLayout = binding.drawerLayout;
        scoreView =binding.score;
        circleBar =binding.circleBar;
        toolbar=binding.toolbar;
        StatusBarUtil.setColorNoTranslucentForDrawerLayout(this, drawerLayout, ContextCompat.getColor(this, R.color.main_color));
        // String.valueOf(0.00f) gives "0.0", which the gauge shows until the first battery value
        // arrives.
        scoreView.setText(String.valueOf(0.00f));
        circleBar.setProgressNum(0,1000);
        // Linking the TextView to the gauge after setting zero keeps the label and the arc
        // starting from the same value.
        circleBar.setTextView(scoreView);
        // initDrawerLayout must run first, because it installs the toolbar as the support action
        // bar used by the toggle.
        initDrawerLayout();
        initEvent();
        initService();
        initReceiver();
        DialogUtil.decisionDialog(this, () -> {
        });
    }

    private void initReceiver() {
        // A local bean, not the posted object, is bound to the layout. Only curBattery is copied
        // into it, so other fields of SystemDetails never reach the view.
        SystemDetails bean=new SystemDetails();
        receiver = new BatteryReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the last battery
        // state right after registering, not only on the next change.
        registerReceiver(receiver, intentFilter);
        detailsObserver = new Observer<SystemDetails>() {
            @Override
            public void onChanged(SystemDetails systemDetails) {
                bean.curBattery.set(systemDetails.curBattery.get());
                // curBattery is parsed as a float. For example, "87" moves the gauge to 87, and a
                // non-numeric string would throw NumberFormatException inside onChanged.
                circleBar.setProgressNum(Float.parseFloat(systemDetails.curBattery.get()),1000);
            }
        };
        // Removed in onDestroy, so a closed screen is not kept or updated.
        LiveDataBus.getInstance().with("details", SystemDetails.class).observeForever(detailsObserver);
        binding.setData(bean);
    }

    private void initService() {
        // Starting an already running service does not create a second instance; it only delivers
        // another start command.
        startService(new Intent(this, BatteryService.class));
    }

    private void initEvent() {
        // One Intent is shared by most buttons, and each click resets its target class before
        // launching.
        if (intent == null) {
            intent = new Intent();
        }
        binding.cleaning.setOnClickListener(v -> {
            intent.setClass(this, SystemClearActivity.class);
            startActivity(intent);
        });
        binding.analysis.setOnClickListener(v -> {
            // The analysis button opens the system battery usage screen by action, not by class,
            // so it builds a fresh Intent.
            intent=new Intent();
            intent.setAction(Intent.ACTION_POWER_USAGE_SUMMARY);
            startActivity(intent);
        });
        binding.animation.setOnClickListener(v -> {
            intent.setClass(this, BatteryAnimationActivity.class);
            startActivity(intent);
        });
        binding.details.setOnClickListener(v -> {
            intent.setClass(this, SystemDetailsActivity.class);
            startActivity(intent);
        });
        binding.toScore.setOnClickListener(v -> {
            ShareUtil.toScore(this, getPackageName());
        });
        binding.toShare.setOnClickListener(v -> {
            // The shared text is the share_address string with the package name appended.
            ShareUtil.toShareApp(this, getString(R.string.share_address) + getPackageName());
        });
        binding.toYstk.setOnClickListener(v -> {
            intent.setClass(this, YstkActivity.class);
            startActivity(intent);
        });
        binding.toYhxy.setOnClickListener(v -> {
            intent.setClass(this, YhxyActivity.class);
            startActivity(intent);
        });
    }


    private void initDrawerLayout() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.toggle_open, R.string.toggle_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState matches the toggle's indicator to the drawer's current open or closed state.
        toggle.syncState();
        // Setting the icon after syncState keeps the custom menu icon instead of the toggle's own
        // drawable.
        toolbar.setNavigationIcon(R.mipmap.meun_con);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initReceiver; the receiver must have been registered, or
        // this call throws.
        unregisterReceiver(receiver);
        LiveDataBus.getInstance().with("details", SystemDetails.class).removeObserver(detailsObserver);
    }
}
