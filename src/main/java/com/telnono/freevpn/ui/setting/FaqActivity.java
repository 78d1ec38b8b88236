package com.telnono.freevpn.ui.setting;

import android.view.MenuItem;

import app.core.base.BindingActivity;
import app.ui.binding.FaqBinding;

import o.j.b.g;

/**
 * FAQ screen with five collapsible answers, each toggled by tapping its row.
 */
public final class FaqActivity extends BindingActivity<FaqBinding> {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        g.e(item, "item");
        boolean handled;
        // This item closes the screen; every other item goes to the base class.
        if (item.getItemId() == 16908332) {
            this.finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void setupView() {
        this.x(((FaqBinding)this.getBinding()).toolbar);
        m.b.c.a actionBar = this.t();
        if (actionBar != null) {
            actionBar.m(true);
        }

        // Each index must match a case in FaqExpandListener, which pairs index 0-4 with panels
        // 1-5; an index outside 0-4 throws when tapped.
        FaqBinding binding = (FaqBinding)this.getBinding();
        binding.expandRow1.setOnClickListener(new FaqExpandListener(0, binding));
        binding.expandRow2.setOnClickListener(new FaqExpandListener(1, binding));
        binding.expandRow3.setOnClickListener(new FaqExpandListener(2, binding));
        binding.expandRow4.setOnClickListener(new FaqExpandListener(3, binding));
        binding.expandRow5.setOnClickListener(new FaqExpandListener(4, binding));
    }
}
