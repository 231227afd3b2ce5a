/*
 * Has no assertions: it passes as long as every step runs without throwing. The main screen is
 * drawn first. With anim.server set, the client is replaced before the animation button is
 * clicked. The started intent is then turned into the grid activity, and its screen is drawn once
 * rows exist and pending main-thread work has run.
 */
package com.quamelor.battery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quamelor.battery.net.OkHttpUtils;
import com.quamelor.battery.ui.BatteryAnimationActivity;
import com.quamelor.battery.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here, and writes target/main-screen.png. With
 * -Danim.server=localhost:PORT (stubs/animserver) the app's requests go there, and the animation
 * button's screen is written to target/animation-screen.png once its list has arrived.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup() creates, starts, resumes and shows the activity, so its decor view has a
        // laid-out size to draw.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        write(activity, "target/main-screen.png");
        String server = System.getProperty("anim.server");
        if (server != null) {
            // The client is replaced before the click, because the grid screen's requests look up
            // the client when they are executed.
            OkHttpUtils.initClient(TestSupport.localClient(server));
            activity.findViewById(R.id.animation).performClick();
            // Under Robolectric the click only records the started intent; the test builds the
            // activity from that intent itself.
            Activity grid = Robolectric.buildActivity(BatteryAnimationActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            RecyclerView rv = grid.findViewById(R.id.rv);
            TestSupport.waitFor(() -> rv.getChildCount() > 0);
            // The pause gives background work time to finish, and idle then runs the tasks posted
            // to the main looper, including callbacks delivered through the main-thread Handler,
            // before drawing.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            write(grid, "target/animation-screen.png");
        }
    }

    private static void write(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view's width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
