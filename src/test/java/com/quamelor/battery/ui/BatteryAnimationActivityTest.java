/*
 * Drives the animation grid, the setting screen and the view model under Robolectric, with every
 * .example request routed to a local MockWebServer through the client handed to OkHttpUtils in
 * setUp. The dispatcher answers /batteryanims.json in one of two shapes chosen by the Host header,
 * and serves an 8 KiB GIF body for any other path, throttling /slow.gif so a download can be
 * caught midway. Each test builds its own activity or view model and uses TestSupport.waitFor to
 * pump the main looper until the asynchronous load or download has landed. It then checks the
 * beans, the views, the stored preference and the files in the GIF directory.
 */
package com.quamelor.battery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quamelor.battery.R;
import com.quamelor.battery.TestSupport;
import com.quamelor.battery.adapter.CommonAdapter;
import com.quamelor.battery.data.BatteryAnimation;
import com.quamelor.battery.net.OkHttpUtils;
import com.quamelor.battery.util.FileUtils;
import com.quamelor.battery.util.SpfUtil;
import com.quamelor.battery.viewmodel.BatteryAnimationViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class BatteryAnimationActivityTest {
    /**
     * Started in setUp and shut down in tearDown; JUnit makes a new instance for each test, so
     * each test gets its own server and port.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Directory where the app keeps GIFs, as reported by FileUtils; local paths and file checks in
     * every test are built against it.
     */
    private String gifDir;

    @Before
    public void setUp() throws Exception {
        // Runs on the server's threads; the URLs put into the list are read from server.url at
        // request time, so they point back at this same server and port.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String url = server.url("/").toString();
                // The Host header still holds the .example name because localClient rewrites only
                // the URL. The mirror host gets objects with png and gif fields, any other host a
                // bare array of GIF URLs.
                if (request.getPath().equals("/batteryanims.json")) {
                    return new MockResponse().setBody(request.getHeader("Host").equals("anims-mirror.example")
                            ? "[{\"png\":\"a.png\",\"gif\":\"" + url + "a.gif\"},"
                            + "{\"png\":\"b.png\",\"gif\":\"" + url + "b.gif\"}]"
                            : "[\"" + url + "a.gif\",\"" + url + "b.gif\"]");
                }
                // Any other path gets 8 * 1024 = 8192 zero bytes, the length checked after a
                // finished download.
                MockResponse gif = new MockResponse().setBody(new Buffer().write(new byte[8 * 1024]));
                // At 1024 bytes per 100 ms the 8192-byte slow body takes about 800 ms, long enough
                // for the back test to find a partial file.
                return request.getPath().equals("/slow.gif") ? gif.throttleBody(1024, 100, TimeUnit.MILLISECONDS) : gif;
            }
        });
        server.start();
        // Must be installed before any activity or view model is built, so the app's fixed
        // .example URLs reach this server.
        OkHttpUtils.initClient(TestSupport.localClient(server.getHostName() + ":" + server.getPort()));
        gifDir = FileUtils.getGifDir(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a bean whose GIF URL is name on this server and whose local path is gifDir/name; for
     * example, slow.gif gives a throttled download into gifDir/slow.gif.
     */
    private BatteryAnimation bean(String name) {
        BatteryAnimation bean = new BatteryAnimation(server.url("/" + name).toString(), false, gifDir + "/" + name, false);
        // previews are not served: Glide's loads must not reach a server that is shutting down
        bean.picUrl.set("a.png");
        return bean;
    }

    /**
     * The bean goes in as the "bean" extra, the same key the grid puts on the intent it starts in
     * gridShowsMirrorListAndTapOpensSetting.
     */
    private BatteryAnimationSettingActivity openSetting(BatteryAnimation bean) {
        return Robolectric.buildActivity(BatteryAnimationSettingActivity.class,
                new Intent().putExtra("bean", bean)).setup().get();
    }

    @Test
    public void gridShowsMirrorListAndTapOpensSetting() {
        BatteryAnimationActivity a = Robolectric.buildActivity(BatteryAnimationActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv);
        // Waits for both the items and the laid-out children, because the click below needs a
        // child view and not just adapter data.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.getChildCount() == 2);
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        @SuppressWarnings("unchecked")
        List<BatteryAnimation> items = ((CommonAdapter<BatteryAnimation>) rv.getAdapter()).getLists();
        // Item 1 comes from the mirror's second object, so its preview is b.png and its local path
        // is the gif URL's file name inside gifDir.
        assertEquals("b.png", items.get(1).picUrl.get());
        assertEquals(gifDir + "/b.gif", items.get(1).localPath.get());

        // Item 0 is preselected so the tap must move the single selection to item 1 rather than
        // add to it.
        items.get(0).select.set(true);
        rv.getChildAt(1).performClick();
        assertFalse(items.get(0).select.get());
        assertTrue(items.get(1).select.get());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BatteryAnimationSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(items.get(1), next.getSerializableExtra("bean"));
    }

    @Test
    public void settingDownloadsThenApplyStoresLocalPath() {
        BatteryAnimationSettingActivity a = openSetting(bean("a.gif"));
        View apply = a.findViewById(R.id.apply);
        // The apply button turning visible is taken as the end of the download; the length check
        // then confirms that all 8192 bytes were written.
        TestSupport.waitFor(() -> apply.getVisibility() == View.VISIBLE);
        File gif = new File(gifDir, "a.gif");
        assertEquals(8 * 1024, gif.length());
        apply.performClick();
        // Applying stores the full file path under SpfUtil.cul_anim, the key that MainActivityTest
        // sets to pick the charging animation.
        assertEquals(gif.getPath(), SpfUtil.getValue(SpfUtil.cul_anim, ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backCancelsDownloadAndDeletesPartialFile() {
        BatteryAnimation bean = bean("slow.gif");
        BatteryAnimationSettingActivity a = openSetting(bean);
        File gif = new File(gifDir, "slow.gif");
        // Back is pressed only once some bytes are on disk and downloadStatus is set, so the
        // cancel hits a download that is still running.
        TestSupport.waitFor(() -> gif.length() > 0 && bean.downloadStatus.get());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
        // The file removal and the reset of downloadStatus are awaited rather than asserted at
        // once, because they land after finish is requested.
        TestSupport.waitFor(() -> !gif.exists() && !bean.downloadStatus.get());
        assertEquals(View.GONE, a.findViewById(R.id.apply).getVisibility());
    }

    @Test
    public void animsMarkWhatIsOnDisk() throws Exception {
        // Only a.gif is created, as an empty file, so the expected flags show that an existing
        // file counts as on disk whatever its size.
        new File(gifDir).mkdirs();
        new File(gifDir, "a.gif").createNewFile();
        // One-element array so that the observer lambda can hand its list out; observeForever
        // needs no lifecycle owner.
        List<BatteryAnimation>[] anims = new List[1];
        new BatteryAnimationViewModel().getAnims().observeForever(list -> anims[0] = list);
        TestSupport.waitFor(() -> anims[0].size() == 2);
        assertTrue(anims[0].get(0).downloadStatus.get());
        assertFalse(anims[0].get(1).downloadStatus.get());
        // b.gif is absent, yet its localPath is still set to gifDir/b.gif, ready for a later
        // download.
        assertEquals(gifDir + "/b.gif", anims[0].get(1).localPath.get());
    }
}
