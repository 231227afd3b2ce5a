/*
 * Shows the available charging animations in a three-column grid, filled from the view model's
 * LiveData. Tapping an item marks it as the only selected one and opens
 * BatteryAnimationSettingActivity with that item passed as the "bean" extra.
 */
package com.quamelor.battery.ui;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quamelor.battery.BR;
import com.quamelor.battery.R;
import com.quamelor.battery.adapter.CommonAdapter;
import com.quamelor.battery.base.BaseBindingActivity;
import com.quamelor.battery.data.BatteryAnimation;
import com.quamelor.battery.databinding.CommonRvBinding;
import com.quamelor.battery.viewmodel.BatteryAnimationViewModel;

public class BatteryAnimationActivity extends BaseBindingActivity<CommonRvBinding, BatteryAnimationViewModel> {
    private RecyclerView rv;
    private CommonAdapter<BatteryAnimation> adapter;
    private Intent intent;

    @Override
    protected void initData() {
        setHead(R.string.charging_animation);
        adapter = new CommonAdapter<>(this, R.layout.item_animaion, BR.data);
        rv = binding.rv;
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setAdapter(adapter);
        // Each emission replaces the adapter's whole list, so items re-render from the newest data
        // rather than being merged.
        viewModel.getNextAnimDown().observe(this, batteryAnimations -> adapter.setNewData(batteryAnimations));
        nextDownload();
    }

    /**
     * The Intent is created on the first click and reused afterwards. Each click overwrites the
     * "bean" extra and the target class, so no earlier item leaks through. BatteryAnimation must
     * be Serializable, because the settings screen reads it back with getSerializableExtra.
     */
    private void nextDownload() {
        adapter.setOnItemClickListener((view, position) -> {
           changeBg(position);
            if (intent == null) {
                intent = new Intent();
            }
            intent.putExtra("bean", adapter.getItem(position));
            intent.setClass(this, BatteryAnimationSettingActivity.class);
            startActivity(intent);

        });
    }
    private void curDownload() {
        adapter.setOnItemClickListener((view, position) -> {
            changeBg(position);
            if (adapter.getLists().get(position).local.get() || adapter.getLists().get(position).downloadStatus.get()) {
                return;
            }
            viewModel.download(adapter.getLists().get(position)).observe(this, downloadBack -> {
                adapter.getLists().get(position).downloadStatus.set(true);
                if (downloadBack.status == downloadBack.status_success) {
                    adapter.notifyDataSetChanged();
                } else if (downloadBack.status == downloadBack.status_progress) {
                    adapter.getLists().get(position).progress.set(downloadBack.progress);

                } else {
                    adapter.getLists().get(position).downloadStatus.set(false);
                }
            });
        });
    }
    /**
     * Clears the select flag on every item before setting it on the tapped one, so at most one
     * item is selected. The loop walks the whole list once per click.
     */
    private void changeBg(int position){
        for (int i = 0; i < adapter.getLists().size(); i++) {
            if (adapter.getLists().get(i).select.get()) {
                adapter.getLists().get(i).select.set(false);
            }
        }
        adapter.getItem(position).select.set(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // clear runs only on a back press, after the default back handling, not when the activity
        // closes some other way.
        viewModel.clear();
    }
}
