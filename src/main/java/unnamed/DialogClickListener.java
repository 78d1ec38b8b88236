/*
 * Passes a CommonDialog button click on to the dialog's clickListener. Kind 0 calls onCancel, kind
 * 1 calls onConfirm, and any other kind throws a NullPointerException. If no listener is set, the
 * click does nothing.
 */
package unnamed;

import android.view.View;

import app.dialog.CommonDialog;

public final class DialogClickListener implements View.OnClickListener {
    // selects which of the merged listeners this instance acts as
    public final int kind;
    public final Object dialog;

    public DialogClickListener(int kind, Object dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind == 1) {
                // The listener is read from the dialog on each click, so a listener set after this
                // object is built is still used.
                CommonDialog.ButtonListener buttonListener = ((CommonDialog) this.dialog).clickListener;
                if (buttonListener != null) {
                    buttonListener.onConfirm();
                    return;
                }
                return;
            }
            throw null;
        }
        CommonDialog.ButtonListener buttonListener = ((CommonDialog) this.dialog).clickListener;
        if (buttonListener != null) {
            buttonListener.onCancel();
        }
    }
}
