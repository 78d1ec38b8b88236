/*
 * Shows the FAQ screen, where each of five rows toggles its own expandable answer; the toolbar's
 * up arrow finishes the activity, as on the other settings screens.
 */
package com.telnono.freevpn.ui.setting;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import app.base.BindingActivity;
import app.ui.binding.FaqBinding;

public final class FaqActivity extends BindingActivity<FaqBinding> {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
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

        FaqBinding binding = this.getBinding();
        // The index given to each listener picks the answer and icon pair it toggles, so row N
        // must get index N-1; all five listeners share the same binding.
        binding.rlExpand1.setOnClickListener(new FaqExpandListener(0, binding));
        binding.rlExpand2.setOnClickListener(new FaqExpandListener(1, binding));
        binding.rlExpand3.setOnClickListener(new FaqExpandListener(2, binding));
        binding.rlExpand4.setOnClickListener(new FaqExpandListener(3, binding));
        binding.rlExpand5.setOnClickListener(new FaqExpandListener(4, binding));
    }
}
