/*
 * Shows a new limit dialog each time the observed flag becomes true; a false value does nothing.
 */
package app.ui.vpn.callback;

import com.telnono.freevpn.ui.vpn.MainActivity;

import app.dialog.LimitDialog;

import androidx.lifecycle.Observer;

public final class ShowDialogObserver implements Observer<Object> {
    public final MainActivity activity;

    public ShowDialogObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object t) {
        Boolean data = (Boolean) t;
        if (data) new LimitDialog(activity).show();
    }
}
