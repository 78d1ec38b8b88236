package com.telnono.freevpn.ui.setting;

import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.telnono.freevpn.R;

import app.base.BindingActivity;
import app.ui.binding.AboutBinding;

import java.util.Objects;

/**
 * Screen that shows the app version with a toolbar whose navigation item closes the screen.
 */
public final class AboutActivity extends BindingActivity<AboutBinding> {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Objects.requireNonNull(item, "item");
        boolean handled;
        // Any other item id is left to the base class to handle.
        if (item.getItemId() != 16908332) {
            handled = super.onOptionsItemSelected(item);
        } else {
            this.finish();
            handled = true;
        }

        return handled;
    }

    @Override
    public void setupView() {
        this.setSupportActionBar(((AboutBinding)this.getBinding()).toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The version shown is the literal passed here, so changing the displayed version means
        // changing this argument.
        TextView versionView = ((AboutBinding)this.getBinding()).versionText;
        Objects.requireNonNull(versionView, "binding.versionText");
        versionView.setText((CharSequence)this.getString(R.string.version_name, new Object[]{"1.0.3"}));
    }
}
