package app.ui.vpn.callback;

import com.telnono.freevpn.ui.vpn.MainActivity;

import app.dialog.LimitDialog;

import m.p.q_2;

import o.j.b.g;

/**
 * Shows the limit dialog each time the observed value is true.
 */
public final class ShowDialogObserver<T> implements q_2 {
    public final MainActivity activity;

    public ShowDialogObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object t) {
        Boolean data = (Boolean) t;
        g.d(data, "it");
        // Each true value creates a new dialog; false shows nothing.
        if (data) new LimitDialog(activity).show();
    }
}
