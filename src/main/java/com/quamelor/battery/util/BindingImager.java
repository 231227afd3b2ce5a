/*
 * Data-binding adapters that put images and backgrounds on views from layout attributes: Glide
 * loads drawable ids, URLs and GIFs, animation items show a bundled icon or a downloaded GIF, and
 * clear items show their own drawable. Each method is chosen by attribute name and value type in
 * the layout.
 */
package com.quamelor.battery.util;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.databinding.BaseObservable;
import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.quamelor.battery.R;
import com.quamelor.battery.data.BatteryAnimation;
import com.quamelor.battery.data.ClearBean;

import java.io.File;

public class BindingImager extends BaseObservable {

    /**
     * @param iv       控件
     * @param resource 资源id
     */
    @BindingAdapter(value = {"resId"}, requireAll = true)
    public static void loadImage(ImageView iv, @DrawableRes int resource) {

        Glide.with(iv.getContext()).load(resource).into(iv);
    }

    /**
     * @param iv      控件
     * @param url     静态图url
     */
    @BindingAdapter(value = {"url"}, requireAll = true)
    public static void loadImage(ImageView iv, String url) {

        Glide.with(iv.getContext()).load(url).into(iv);
    }

    /**
     * @param iv      控件
     * @param url     动态图url
     */
    @BindingAdapter(value = {"url1"}, requireAll = true)
    public static void loadImageGif(ImageView iv, String url) {

        // asGif makes Glide decode the url as an animated GIF.
        Glide.with(iv.getContext()).asGif().load(url).into(iv);
    }

    /**
     * @param iv        控件
     */
    @SuppressLint("CheckResult")
    @BindingAdapter(value = {"bean"}, requireAll = true)
    public static void loadImage(ImageView iv, BatteryAnimation bean) {


        // Local items load the bundled icon; others load only once the GIF file exists and its
        // download is marked done, otherwise the view keeps what it showed before.
        if (bean.local.get()){
                Glide.with(iv.getContext()).load(bean.icon.get()).into(iv);
        }else {
            File file = new File(bean.localPath.get());
            if (file.exists()&&bean.downloadStatus.get()){
                Glide.with(iv.getContext()).asGif().load(bean.localPath.get()).into(iv);
            }
        }

    }

    /**
     * @param iv        控件
     */
    @SuppressLint("CheckResult")
    @BindingAdapter(value = {"clear"}, requireAll = true)
    public static void loadImage(ImageView iv, ClearBean clear) {

        // Sets the drawable directly, without Glide.
        iv.setImageDrawable(clear.icon.get());

    }

    @BindingAdapter("select")
    public static void showAnimBackground(View view,boolean select){
        // true gives the selected-frame background, false the plain one.
        if (select){
            view.setBackgroundResource(R.mipmap.git_select_bg);
        }else {
            view.setBackgroundResource(R.drawable.bg_10);
        }
    }
}
