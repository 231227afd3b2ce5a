package com.quamelor.battery.data;

/**
 * State of one GIF download: status is one of the three constants, progress a percent.
 */
public class DownloadBack {
    public static final int status_success = 1;
    public static final int status_progress = 2;
    public static final int status_error = 3;

    /**
     * A fresh object has 0, which matches none of the three constants.
     */
    public int status;
    public int progress;
    public int id;
}
