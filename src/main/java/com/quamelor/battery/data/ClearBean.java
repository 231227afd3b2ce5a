package com.quamelor.battery.data;

import android.graphics.drawable.Drawable;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

/**
 * One installed app in the clear pass; isFinish marks the end of the pass.
 */
public class ClearBean {
    /**
     * All fields start null or false until the clear pass fills them.
     */
    public final ObservableField<Drawable> icon = new ObservableField<>();
    public final ObservableField<String> packageName = new ObservableField<>();
    public final ObservableField<String> title = new ObservableField<>();
    /**
     * Set on the item that marks the end of the pass.
     */
    public final ObservableBoolean isFinish = new ObservableBoolean();
}
