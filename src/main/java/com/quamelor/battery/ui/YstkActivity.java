/*
 * Fills the shared policy layout with the privacy policy title and text; plain ViewModel means
 * BaseBindingActivity creates no view model.
 */
package com.quamelor.battery.ui;

import androidx.lifecycle.ViewModel;

import com.quamelor.battery.R;
import com.quamelor.battery.base.BaseBindingActivity;
import com.quamelor.battery.databinding.ActivityPolicyBinding;

/**
 * Shows the privacy policy.
 */
public class YstkActivity extends BaseBindingActivity<ActivityPolicyBinding, ViewModel> {

    @Override
    protected void initData() {
        setHead(R.string.privacy_policy);
        binding.text.setText(R.string.privacy_policy_text);
    }
}
