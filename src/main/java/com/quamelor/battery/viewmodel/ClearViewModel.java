package com.quamelor.battery.viewmodel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quamelor.battery.app.App;
import com.quamelor.battery.data.ClearBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists installed packages one at a time to the observer while asking the system to kill their
 * background processes.
 */
public class ClearViewModel extends ViewModel {
    private MutableLiveData<ClearBean> clears;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MutableLiveData<ClearBean> getClears() {
        if (clears == null) {
            clears = new MutableLiveData<>();
        }
        PackageManager packageManager = App.getInstance().getPackageManager();
        // The package list is read on the calling thread; only the per-app work runs on the
        // executor.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);

        // Every call starts a new single-thread executor, so repeated calls run their loops
        // concurrently; each is shut down once its loop is queued, so its thread ends with it.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
                    for (PackageInfo packageInfo : packageInfos) {
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        Drawable d = applicationInfo.loadIcon(packageManager);
                        String label = applicationInfo.loadLabel(packageManager).toString();
                        String packageName = applicationInfo.packageName;
                        ClearBean clearBean = new ClearBean();
                        clearBean.icon.set(d);
                        clearBean.packageName.set(packageName);
                        clearBean.title.set(label);
                        clearBean.isFinish.set(false);
                        // Each app is its own main-thread message, so none is merged away.
                        mainHandler.post(() -> clears.setValue(clearBean));
                        try {
                            // The short pause spaces the apps out, so the list fills in one by
                            // one.
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // kill background processes of every app except this one
                        ActivityManager manager = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
                        // Our own package is skipped so the app does not kill its own background
                        // processes.
                        if (!packageName.equals(App.getInstance().getPackageName()))
                            manager.killBackgroundProcesses(packageName);
                    }
                    // A final bean with isFinish true signals the end; it carries no icon, title
                    // or package name.
                    ClearBean clearBean = new ClearBean();
                    clearBean.isFinish.set(true);
                    mainHandler.post(() -> clears.setValue(clearBean));
                    onClearFinished();
                }
        );
        executor.shutdown();
        return clears;
    }

    private void onClearFinished() {

    }
}
