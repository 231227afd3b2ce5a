/*
 * Fetches lists of battery animations as JSON arrays over HTTP and exposes them through LiveData,
 * and downloads a chosen animation's GIF into the app's GIF directory while posting its state. The
 * local file name is always the part of the GIF URL after its last slash, so downloads and the
 * existing-file checks in getAnims use the same path. Downloads carry the class name as a tag,
 * which is what clear() cancels.
 */
package com.quamelor.battery.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quamelor.battery.app.App;
import com.quamelor.battery.data.BatteryAnimation;
import com.quamelor.battery.data.DownloadBack;
import com.quamelor.battery.net.OkHttpUtils;
import com.quamelor.battery.net.callback.FileCallBack;
import com.quamelor.battery.net.callback.StringCallback;
import com.quamelor.battery.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatteryAnimationViewModel extends ViewModel {
    /**
     * Created on first use and reused, so repeated calls keep handing observers the same LiveData.
     */
    private MutableLiveData<List<BatteryAnimation>> nextAnimDown;
    private MutableLiveData<List<BatteryAnimation>> anims;

    public void clear() {
        OkHttpUtils.getInstance().cancelTag(BatteryAnimationViewModel.class.getName());
    }

    /**
     * Each call returns a new LiveData, but one DownloadBack is changed and posted again for every
     * event, so observers see only its latest state, and postValue may merge fast progress
     * updates.
     */
    public MutableLiveData<DownloadBack> download(BatteryAnimation entity) {
        MutableLiveData<DownloadBack> result = new MutableLiveData<>();
        DownloadBack downloadBack = new DownloadBack();
        // The file name is taken after the last slash: ".../anim/b.gif" gives "b.gif"; a URL with
        // no slash gives lastIndexOf -1, so the whole string is used.
        OkHttpUtils.get().url(entity.gifUrl.get())
                .tag(BatteryAnimationViewModel.class.getName())
                .build().execute(new FileCallBack(FileUtils.getGifDir(App.getInstance()), entity.gifUrl.get().substring(entity.gifUrl.get().lastIndexOf("/") + 1)) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The partly written file at the same path is deleted, so getAnims will not count
                // a failed download as present.
                downloadBack.status = downloadBack.status_error;
                downloadBack.id = id;
                result.postValue(downloadBack);
                //出错了删除
                FileUtils.delete(new File(FileUtils.getGifDir(App.getInstance()) + "/" + entity.gifUrl.get().substring(entity.gifUrl.get().lastIndexOf("/") + 1)));
            }

            @Override
            public void onResponse(File response, int id) {
                downloadBack.status = downloadBack.status_success;
                downloadBack.id = id;
                result.postValue(downloadBack);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                downloadBack.status = downloadBack.status_progress;
                // Treats progress as a fraction: 0.457 becomes 45, because the cast truncates.
                downloadBack.progress = (int) (progress * 100);
                downloadBack.id = id;
                result.postValue(downloadBack);
            }
        });
        return result;
    }

    public MutableLiveData<List<BatteryAnimation>> getNextAnimDown() {
        if (nextAnimDown == null) {
            nextAnimDown = new MutableLiveData<>();
        }

        // A new list on each call, filled in the callback and posted once when parsing finishes.
        List<BatteryAnimation> data = new ArrayList<>();

        OkHttpUtils.get().url("https://anims-mirror.example/batteryanims.json")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged, so nextAnimDown keeps whatever value it last held.
                Log.i("BatteryAnim","e:"+e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONArray json = new JSONArray(response);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject object = json.optJSONObject(i);
                        // optString gives an empty string when a key is missing, rather than
                        // throwing.
                        String pictUrl = object.optString("png");
                        String gifUrl = object.optString("gif");
                        String localPath = FileUtils.getGifDir(App.getInstance()) + "/" + gifUrl.substring(gifUrl.lastIndexOf("/") + 1);
                        BatteryAnimation animation = new BatteryAnimation();
                        animation.gifUrl.set(gifUrl);
                        animation.picUrl.set(pictUrl);
                        animation.localPath.set(localPath);
                        data.add(animation);
                    }
                    // postValue can be called from any thread, unlike setValue.
                    nextAnimDown.postValue(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        return nextAnimDown;
    }

    public MutableLiveData<List<BatteryAnimation>> getAnims() {
        if (anims == null) {
            anims = new MutableLiveData<>();
        }
        List<BatteryAnimation> data = new ArrayList<>();
        // The empty list is set at once, so observers clear before the fetch ends; setValue needs
        // the main thread.
        anims.setValue(data);

        OkHttpUtils.get().url("https://anims.example/batteryanims.json")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONArray json = new JSONArray(response);
                    for (int i = 0; i < json.length(); i++) {
                        // In this feed each entry is a plain URL string, not an object with png
                        // and gif fields.
                        String gifUrl = (String) json.opt(i);
                        String localPath = FileUtils.getGifDir(App.getInstance()) + "/" + gifUrl.substring(gifUrl.lastIndexOf("/") + 1);
                        File file = new File(localPath);
                        // The last constructor argument records whether the GIF was already
                        // downloaded to the shared path.
                        if (file.exists()) {
                            data.add(new BatteryAnimation(gifUrl, false, localPath, true));
                        } else {
                            data.add(new BatteryAnimation(gifUrl, false, localPath, false));
                        }
                    }

                    anims.postValue(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return anims;
    }
}
