/*
 * Fills the shared policy layout with the user agreement title and text; plain ViewModel means
 * BaseBindingActivity creates no view model.
 */
package com.quamelor.battery.ui;

import androidx.lifecycle.ViewModel;

import com.quamelor.battery.R;
import com.quamelor.battery.base.BaseBindingActivity;
import com.quamelor.battery.databinding.ActivityPolicyBinding;

/**
 * Shows the user agreement.
 */
public class YhxyActivity extends BaseBindingActivity<ActivityPolicyBinding, ViewModel> {

    @Override
    protected void initData() {
        setHead(R.string.user_agreement);
        binding.text.setText(R.string.user_agreement_text);
    }
}
