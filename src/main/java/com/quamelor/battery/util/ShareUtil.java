package com.quamelor.battery.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ShareUtil {

    /**
     * Opens the app's page in the store.
     */
    public static void toScore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start the
        // store page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Offers the text to the system share sheet.
     */
    public static void toShareApp(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser with its default title.
        context.startActivity(Intent.createChooser(intent, null));
    }
}
