package com.quamelor.battery.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * Folder that downloaded charging GIFs are stored in.
     */
    public static String getGifDir(Context context) {
        // Lives under the app's internal files dir; the folder is not created here.
        return new File(context.getFilesDir(), "gif").getPath();
    }

    public static boolean delete(File file) {
        // Returns false when the file is missing or can't be deleted.
        return file.exists() && file.delete();
    }
}
