/*
 * An observable holder for one animation item in a data-bound list. Every field is a final
 * observable, so layouts update when a value changes in place, for example during a download.
 */
package com.quamelor.battery.data;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import java.io.Serializable;

/**
 * One charging animation: a preview picture, its GIF URL and where the GIF is stored locally.
 */
public class BatteryAnimation implements Serializable {
    public final ObservableField<String> picUrl = new ObservableField<>();
    public final ObservableField<String> gifUrl = new ObservableField<>();
    public final ObservableField<String> localPath = new ObservableField<>();
    public final ObservableBoolean select = new ObservableBoolean();
    public final ObservableBoolean local = new ObservableBoolean();
    public final ObservableBoolean downloadStatus = new ObservableBoolean();
    public final ObservableInt progress = new ObservableInt();
    // Drawable resource shown for local items.
    public final ObservableInt icon = new ObservableInt();

    /**
     * Leaves the strings null, the booleans false and the ints 0.
     */
    public BatteryAnimation() {
    }

    /**
     * picUrl, select, progress and icon keep their defaults.
     */
    public BatteryAnimation(String gifUrl, boolean local, String localPath, boolean downloadStatus) {
        this.gifUrl.set(gifUrl);
        this.local.set(local);
        this.localPath.set(localPath);
        this.downloadStatus.set(downloadStatus);
    }
}
