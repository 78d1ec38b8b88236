/*
 * Handles CommonDialog's buttons for a reload: cancel dismisses the dialog, while confirm
 * dismisses it, posts a RefreshEvent on the default EventBus, then asks the activity's view model
 * to refresh its servers.
 */
package app.server;

import app.dialog.CommonDialog;

import com.telnono.freevpn.ui.server.ServerActivity;

import org.greenrobot.eventbus.EventBus;

public final class ReconnectClickListener implements CommonDialog.ButtonListener {
    public final CommonDialog dialog;
    public final ServerActivity activity;

    @Override
    public void onCancel() {
        this.dialog.dismiss();
    }

    @Override
    public void onConfirm() {
        this.dialog.dismiss();
        EventBus.getDefault().post(new RefreshEvent());
        ServerActivity.getViewModel(this.activity).refreshServers();
    }

    public ReconnectClickListener(CommonDialog dialog, ServerActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }
}
