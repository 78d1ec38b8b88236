package app.ui.vpn.callback;

import com.telnono.freevpn.ui.vpn.MainActivity;

import app.dialog.CommonDialog;

/**
 * Buttons of the disconnect confirmation dialog.
 */
public final class DisconnectDialogListener implements CommonDialog.ButtonListener {
    public final CommonDialog dialog;
    public final DisconnectDialogCallback owner;

    @Override
    public void onConfirm() {
        MainActivity activity = owner.activity;
        int defaultId = MainActivity.DEFAULT_ID;
        // Disconnect first, then dismiss and report, so the report follows the disconnect request.
        activity.getViewModel().disConnect();
        MainActivity.dismissDialogAndReport(owner.activity);
    }

    @Override
    public void onCancel() {
        // Cancel only closes the dialog and leaves the connection as it is.
        this.dialog.dismiss();
    }

    public DisconnectDialogListener(CommonDialog dialog, DisconnectDialogCallback owner) {
        this.dialog = dialog;
        this.owner = owner;
    }
}
