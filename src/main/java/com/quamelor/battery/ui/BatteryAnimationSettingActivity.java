/*
 * Shows one charging animation passed in as the "bean" extra. If its GIF is already on disk, it
 * plays the GIF at once; otherwise it downloads it through the view model and updates progress on
 * the bound bean. The apply button stores the local path under SpfUtil.cul_anim and closes the
 * screen.
 */
package com.quamelor.battery.ui;

import android.view.View;

import com.quamelor.battery.R;
import com.quamelor.battery.base.BaseBindingActivity;
import com.quamelor.battery.data.BatteryAnimation;
import com.quamelor.battery.databinding.ActivityBatteryanimationSettingBinding;
import com.quamelor.battery.util.BindingImager;
import com.quamelor.battery.util.SpfUtil;
import com.quamelor.battery.viewmodel.BatteryAnimationViewModel;

import java.io.File;

public class BatteryAnimationSettingActivity extends BaseBindingActivity<ActivityBatteryanimationSettingBinding, BatteryAnimationViewModel> {
    private BatteryAnimation bean;

    @Override
    protected void initData() {
        setHead(R.string.charging_animation);
        // The caller must supply "bean"; if it is absent, this cast yields null and the next lines
        // throw.
        bean = (BatteryAnimation) getIntent().getSerializableExtra("bean");
        binding.setData(bean);
        // The static picture loads first, so the view shows something until a local GIF replaces
        // it.
        BindingImager.loadImage(binding.iv, bean.picUrl.get());
        if (new File(bean.localPath.get()).exists()) {
            BindingImager.loadImageGif(binding.iv, bean.localPath.get());
            binding.apply.setVisibility(View.VISIBLE);
        } else {
            // The download status stays true for every callback, including success, and goes back
            // to false only for a status that is neither success nor progress.
            viewModel.download(bean).observe(this, downloadBack -> {
                bean.downloadStatus.set(true);
                if (downloadBack.status == downloadBack.status_success) {
                    binding.apply.setVisibility(View.VISIBLE);
                    // The file is checked again, because a success status alone does not prove the
                    // GIF can be read from localPath.
                    if (new File(bean.localPath.get()).exists()) {
                        BindingImager.loadImageGif(binding.iv, bean.localPath.get());
                    }
                } else if (downloadBack.status == downloadBack.status_progress) {
                    bean.progress.set(downloadBack.progress);
                } else {
                    bean.downloadStatus.set(false);
                }
            });
        }
        binding.apply.setOnClickListener(view -> {
            // A click does nothing until the file exists, so the stored animation path always
            // points to a file that existed when it was saved.
            if (new File(bean.localPath.get()).exists()) {
                SpfUtil.setValue(SpfUtil.cul_anim,bean.localPath.get());
                finish();
            }
        });
        // The header back button goes through onBackPressed, so viewModel.clear runs just as it
        // does for the system back key.
        binding.getRoot().findViewById(R.id.back).setOnClickListener(view -> {
            onBackPressed();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        viewModel.clear();
    }

}
