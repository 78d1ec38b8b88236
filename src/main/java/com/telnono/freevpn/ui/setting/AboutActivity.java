/*
 * Shows the About screen with its toolbar as the action bar and a version line filled from a fixed
 * version string; the toolbar's up arrow closes the screen.
 */
package com.telnono.freevpn.ui.setting;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.telnono.freevpn.R;

import app.base.BindingActivity;
import app.ui.binding.AboutBinding;

public final class AboutActivity extends BindingActivity<AboutBinding> {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only the home (up) item is handled here, by finishing; every other item goes to the
        // superclass.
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

        this.getBinding().versionText.setText(this.getString(R.string.version_name, "1.0.3"));
    }
}
