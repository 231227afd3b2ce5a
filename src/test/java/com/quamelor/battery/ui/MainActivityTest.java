/*
 * Exercises MainActivity and the screens it starts, under Robolectric: the first-run consent
 * dialog, the battery broadcast that feeds the score ring and the details screen, the main
 * screen's observer on LiveDataBus, every button and the drawer, and the charging animation
 * triggered through BatteryService. Started screens are mostly read back from the shadow's queue
 * of started intents; only where a screen's own content matters is it built from that intent. Each
 * broadcast is followed by idling the main looper so that the receivers have run before the
 * assertions.
 */
package com.quamelor.battery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quamelor.battery.BatteryService;
import com.quamelor.battery.R;
import com.quamelor.battery.data.SystemDetails;
import com.quamelor.battery.util.LiveDataBus;
import com.quamelor.battery.util.SpfUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() carries the activity through create, start, resume and visible, so the consent
     * dialog and anything registered in those steps exist on return.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each call pops one intent from the shadow's queue, so there must be exactly one call per
     * click that starts something.
     */
    private static String startedClass(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** All text shown under a view. */
    private static String texts(View view) {
        // Recursion stops at TextViews, each adding its text and a newline; visibility isn't
        // checked, so hidden labels are collected too.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void consentOkIsStoredAndLinksOpenPolicies() {
        MainActivity main = start();
        // The latest dialog at this point is the consent dialog opened during setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvPrivacy).performClick();
        // startedClass consumes the intent, so the next check sees only what the second link
        // starts.
        assertEquals(YstkActivity.class.getName(), startedClass(main));
        dialog.findViewById(R.id.tvYhxy).performClick();
        assertEquals(YhxyActivity.class.getName(), startedClass(main));
        dialog.findViewById(R.id.tvOK).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // After the reset, a null latest dialog on a second start shows that OK was stored and the
        // dialog is skipped.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentCancelClosesTheApp() {
        MainActivity main = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(main.isFinishing());
        // SpfUtil.first reads false, the default given here, so cancelling records no consent and
        // the dialog would show again.
        assertFalse(SpfUtil.getValue(SpfUtil.first, false));
    }

    /**
     * Sends a charging Li-ion battery intent with level out of scale; temperature 253 is in tenths
     * of a degree and voltage in millivolts, shown as 25.3℃ and 4100mV.
     */
    private static void sendBattery(MainActivity main, int level, int scale) {
        main.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 253).putExtra(BatteryManager.EXTRA_VOLTAGE, 4100));
        // Idling runs the receivers queued on the main looper, so callers can assert straight
        // after the send.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryBroadcastMovesRingAndDetails() {
        MainActivity main = start();
        // The first (sticky) broadcast reaches the main screen alone, as on a device
        sendBattery(main, 40, 50);
        // 40 of 50 gives 40 * 100 / 50 = 80, shown with one decimal as 80.0 both on the ring and
        // in the drawer text.
        assertEquals("80.0", ((TextView) main.findViewById(R.id.score)).getText().toString());
        assertTrue(texts(main.findViewById(R.id.drawerLayout)).contains("Battery: 80.0%"));

        main.findViewById(R.id.details).performClick();
        // The details screen is built from the intent the click started, so it is open before the
        // next broadcast arrives.
        SystemDetailsActivity details = Robolectric.buildActivity(SystemDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // 45 of 50 gives 90.0; this one broadcast must update both the ring and the already open
        // details screen.
        sendBattery(main, 45, 50);
        assertEquals("90.0", ((TextView) main.findViewById(R.id.score)).getText().toString());
        // android.R.id.content holds the screen's own layout, so texts collects every label the
        // details screen shows.
        String shown = texts(details.findViewById(android.R.id.content));
        for (String s : new String[]{"Model: " + Build.MODEL, "Manufacturer: " + Build.MANUFACTURER,
                "Battery level: 90.0%", "Battery technology: Li-ion", "Charging state: Charging",
                "Temperature: 25.3℃", "Voltage: 4100mV"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
    }

    @Test
    public void closedMainScreenStopsObservingDetails() {
        // mObservers is LiveData's private observer map, read by reflection to count registrations
        // on the "details" channel typed SystemDetails.
        SafeIterableMap<?, ?> observers = ReflectionHelpers.getField(
                LiveDataBus.getInstance().with("details", SystemDetails.class), "mObservers");
        // The bus comes from getInstance and may already hold observers, so the test checks
        // changes against this baseline rather than absolute counts.
        int before = observers.size();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Setup must add exactly one observer and destroy must remove that same one.
        assertEquals(before + 1, observers.size());
        main.destroy();
        assertEquals(before, observers.size());
    }

    @Test
    public void buttonsAndDrawerOpenTheirScreens() {
        MainActivity main = start();
        assertEquals(ContextCompat.getColor(main, R.color.main_color), main.getWindow().getStatusBarColor());
        // Parallel arrays: a click on buttons[i] must start screens[i].
        int[] buttons = {R.id.cleaning, R.id.animation, R.id.details, R.id.toYstk, R.id.toYhxy};
        Class<?>[] screens = {SystemClearActivity.class, BatteryAnimationActivity.class,
                SystemDetailsActivity.class, YstkActivity.class, YhxyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), startedClass(main));
        }
        main.findViewById(R.id.analysis).performClick();
        // The analysis button starts the system power usage summary by action, not a screen of the
        // app.
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.toScore).performClick();
        // Rating opens a market: URI with the app's package id.
        assertEquals("market://details?id=com.quamelor.battery", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.toShare).performClick();
        // The share intent is wrapped as the EXTRA_INTENT of the started intent, so its text is
        // read from there.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected text is the share_address string with the package name appended.
        assertEquals(main.getString(R.string.share_address) + "com.quamelor.battery", share.getStringExtra(Intent.EXTRA_TEXT));

        ViewGroup toolbar = main.findViewById(R.id.toolbar);
        // The toolbar's navigation icon is an ImageButton child, and clicking it asks the drawer
        // to open.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // The drawer slides in from computeScroll(), which a draw would call
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // 20 rounds of 50 ms advance one second of looper time, each followed by computeScroll so
        // the slide can reach its open state.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void chargerShowsTheAppliedAnimationOnly() throws Exception {
        MainActivity main = start();
        // Creates the service from the intent MainActivity started, so the power broadcasts sent
        // below reach it.
        Robolectric.buildService(BatteryService.class, shadowOf(main).getNextStartedService()).create();
        File gif = new File(main.getFilesDir(), "applied.gif");
        // cul_anim names a file that doesn't exist yet, so the first power event must start no
        // screen.
        SpfUtil.setValue(SpfUtil.cul_anim, gif.getPath());
        main.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once the file exists, with three bytes, the same broadcast must start ChargingActivity.
        Files.write(gif.toPath(), new byte[]{'G', 'I', 'F'});
        main.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(ChargingActivity.class.getName(), shown.getComponent().getClassName());
        ChargingActivity charging = Robolectric.buildActivity(ChargingActivity.class, shown).setup().get();
        ((ViewGroup) charging.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(charging.isFinishing());
    }
}
