/*
 * Handles the disconnect confirmation dialog's buttons: confirming asks the view model to
 * disconnect and then hands off to the activity's dismiss-and-report step, while cancelling only
 * dismisses the dialog.
 */
package app.ui.vpn.callback;

import com.telnono.freevpn.ui.vpn.MainActivity;

import app.dialog.CommonDialog;

public final class DisconnectDialogListener implements CommonDialog.ButtonListener {
    public final CommonDialog dialog;
    public final MainActivity owner;

    @Override
    public void onConfirm() {
        MainActivity activity = owner;
        activity.getViewModel().disConnect();
        MainActivity.dismissDialogAndReport(owner);
    }

    @Override
    public void onCancel() {
        this.dialog.dismiss();
    }

    public DisconnectDialogListener(CommonDialog dialog, MainActivity owner) {
        this.dialog = dialog;
        this.owner = owner;
    }
}
