/*
 * Checks the cleaning screen's score under Robolectric: how it is worked out from the location and
 * Bluetooth state plus a stored base, how it follows a Bluetooth state broadcast, and what a clear
 * pass shows and stores. The helpers set the radios through Settings.Secure and the default
 * BluetoothAdapter and seed SpfUtil before the activity is built, since the expected opening score
 * depends on that state. The clear pass lists packages installed on the shadow package manager and
 * is awaited with TestSupport.waitFor until the finished view appears.
 */
package com.quamelor.battery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamelor.battery.R;
import com.quamelor.battery.TestSupport;
import com.quamelor.battery.adapter.CommonAdapter;
import com.quamelor.battery.data.ClearBean;
import com.quamelor.battery.util.SpfUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemClearActivityTest {

    /**
     * setup() runs the whole start-up lifecycle, so the opening score is already shown on return.
     */
    private static SystemClearActivity open() {
        return Robolectric.buildActivity(SystemClearActivity.class).setup().get();
    }

    private static String text(SystemClearActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets location mode to high accuracy or off and enables or disables the default Bluetooth
     * adapter, both of which the screen reads.
     */
    private static void radios(boolean on) {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE,
                on ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
        if (on) BluetoothAdapter.getDefaultAdapter().enable();
        else BluetoothAdapter.getDefaultAdapter().disable();
    }

    private static void radiosOn() {
        radios(true);
        // a base stored inside the hour
        SpfUtil.setValue(SpfUtil.cul_time, System.currentTimeMillis());
        // 12 is the stored base that the opening sum adds back; with cul_time set inside the hour
        // it is taken into account.
        SpfUtil.setValue(SpfUtil.cul_total_gps_bluetooth_50, 12);
    }

    @Test
    public void openingScoreTakesRadiosAndStoredBase() {
        radiosOn();
        SystemClearActivity a = open();
        // 100 - 5 - 5, then - 90 + 12 + 50
        assertEquals("62", text(a, R.id.score));
        // tv1 repeats the score as a percentage and tv2 shows the rest, 100 - 62 = 38.
        assertEquals("62%", text(a, R.id.tv1));
        assertEquals("38%", text(a, R.id.tv2));
        assertEquals(a.getString(R.string.gps_is_on), text(a, R.id.tvGPSDisplay));
        assertEquals(a.getString(R.string.bluetooth_is_on), text(a, R.id.tvBluetoothDisplay));
    }

    @Test
    public void radioRowsFollowAndTurnOffTheRadios() {
        radiosOn();
        SystemClearActivity a = open();
        // Only Bluetooth goes off, so the score rises by its 5 to 67, matching the 5 taken in the
        // opening sum.
        a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("67", text(a, R.id.score));
        assertEquals(a.getString(R.string.bluetooth_is_off), text(a, R.id.tvBluetoothDisplay));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivBluetooth).getVisibility());

        // The Bluetooth row switches the adapter off itself, while the GPS row opens the location
        // settings screen.
        a.findViewById(R.id.tvBluetooth).performClick();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        a.findViewById(R.id.tvGPS).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void clearPassListsInstalledAppsThenFinishes() {
        List<String> labels = new ArrayList<>();
        // Three packages whose labels are mail, maps and music; substring(12) drops the
        // 12-character prefix "com.example.".
        for (String name : new String[]{"com.example.mail", "com.example.maps", "com.example.music"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            // labels may come as any CharSequence, here a styled one
            info.applicationInfo.nonLocalizedLabel = new SpannableString(name.substring(12));
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            labels.add(name.substring(12));
        }
        // Both radios are off before opening, so the expected score of 100 after the pass is
        // checked with neither switched on.
        radios(false);
        SystemClearActivity a = open();
        a.findViewById(R.id.start).performClick();
        // The pass runs asynchronously, and llSuccess turning visible marks its end.
        TestSupport.waitFor(() -> a.findViewById(R.id.llSuccess).getVisibility() == View.VISIBLE);

        @SuppressWarnings("unchecked")
        List<ClearBean> shown = ((CommonAdapter<ClearBean>) ((RecyclerView) a.findViewById(R.id.rv)).getAdapter()).getLists();
        List<String> titles = new ArrayList<>();
        for (ClearBean bean : shown) titles.add(bean.title.get());
        // containsAll rather than equality, as other packages on the package manager may be listed
        // too; the message prints the titles if the check fails.
        assertTrue(titles + "", titles.containsAll(labels));
        // After the pass the stored base is 40 and the score reads 100.
        assertEquals(40, SpfUtil.getValue(SpfUtil.cul_total_gps_bluetooth_50, -1));
        assertEquals("100", text(a, R.id.score));
        // music, the last package installed, is expected first in the list.
        assertEquals(labels.get(2), titles.get(0));

        // a second tap within the hour goes straight to the finished view
        SystemClearActivity again = open();
        again.findViewById(R.id.start).performClick();
        // Without any wait, the finished view shows at once and the list stays hidden.
        assertEquals(View.VISIBLE, again.findViewById(R.id.llSuccess).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.rv).getVisibility());
    }
}
