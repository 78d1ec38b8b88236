/*
 * Builds the settings screen: its toolbar becomes the action bar with an up arrow that finishes
 * the activity, and each menu row gets a click listener.
 */
package com.telnono.freevpn.ui.setting;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import app.base.BindingActivity;
import app.ui.binding.SettingBinding;

public final class SettingActivity extends BindingActivity<SettingBinding> {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() != android.R.id.home) {
            handled = super.onOptionsItemSelected(item);
        } else {
            this.finish();
            handled = true;
        }
        return handled;
    }

    @Override
    public void setupView() {
        this.setSupportActionBar(this.getBinding().toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        SettingBinding binding = this.getBinding();
        // FAQ, location, feedback, share and about use SettingItemListener, told apart by indexes
        // 0 to 4 passed with this activity; privacy uses a single shared listener with no state.
        binding.tvFaq.setOnClickListener(new SettingItemListener(0, this));
        binding.tvLocation.setOnClickListener(new SettingItemListener(1, this));
        binding.tvFeedback.setOnClickListener(new SettingItemListener(2, this));
        binding.tvShare.setOnClickListener(new SettingItemListener(3, this));
        binding.tvPrivacy.setOnClickListener(SettingPrivacyListener.instance);
        binding.tvAbout.setOnClickListener(new SettingItemListener(4, this));
    }
}
