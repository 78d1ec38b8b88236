/*
 * Answers CommonDialog's buttons for a server switch: cancel only dismisses the dialog, while
 * confirm dismisses it first and then calls ServerActivity.changeServer with the stored activity
 * and server.
 */
package app.server;

import app.dialog.CommonDialog;

import com.telnono.freevpn.network.model.Server;
import com.telnono.freevpn.ui.server.ServerActivity;

public final class ChangeServerClickListener implements CommonDialog.ButtonListener {
    public final ServerActivity activity;
    public final Server server;
    public final CommonDialog dialog;

    @Override
    public void onCancel() {
        this.dialog.dismiss();
    }

    @Override
    public void onConfirm() {
        this.dialog.dismiss();
        ServerActivity.changeServer(this.activity, this.server);
    }

    public ChangeServerClickListener(CommonDialog dialog, ServerActivity activity, Server server) {
        this.dialog = dialog;
        this.activity = activity;
        this.server = server;
    }
}
