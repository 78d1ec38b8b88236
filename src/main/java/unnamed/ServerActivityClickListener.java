/*
 * Handles clicks on the server list screen. Kind 0 closes the screen, first showing the "start" ad
 * when extraAdSwitch is on. Kind 1 refreshes the list. When MainViewModel reports a connection, it
 * instead asks in a CommonDialog whose buttons go to a ReconnectClickListener. Kind 2 marks the
 * servers equal to the selectedServer value as selected, calls changeServer for each of them and
 * stores the list back. Other kinds throw a NullPointerException.
 */
package unnamed;

import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telnono.freevpn.R;
import com.telnono.freevpn.manager.GlobalConfigManager;
import com.telnono.freevpn.manager.VpsDataManager;
import com.telnono.freevpn.network.model.Server;
import com.telnono.freevpn.ui.server.ServerActivity;
import com.telnono.freevpn.ui.vpn.MainViewModel;

import app.ads.AdManager;
import app.dialog.CommonDialog;
import app.server.ReconnectClickListener;
import java.util.List;
import java.util.Objects;

public final class ServerActivityClickListener implements View.OnClickListener {
    // selects which of the merged listeners this instance acts as
    public final int kind;
    public final Object activity;

    public ServerActivityClickListener(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind == 2) {
                    List<Server> servers = VpsDataManager.servers.getValue();
                    if (servers != null) {
                        for (Server server : servers) {
                            // If several entries equal the selected value, each one is marked and
                            // changeServer runs for each, in list order.
                            if (Objects.equals(VpsDataManager.selectedServer.getValue(), server)) {
                                server.setSelected(true);
                                ServerActivity.changeServer((ServerActivity) this.activity, server);
                            } else {
                                server.setSelected(false);
                            }
                        }
                    }
                    if (servers != null) {
                        // The same list object is stored back after its entries' flags have been
                        // changed in place.
                        VpsDataManager.servers.setValue(servers);
                    }
                    FirebaseAnalytics.getInstance((ServerActivity) this.activity).logEvent("Server_smart_click", null);
                    return;
                }
                throw null;
            } else if (MainViewModel.isConnected) {
                ServerActivity serverActivity = (ServerActivity) this.activity;
                CommonDialog commonDialog = new CommonDialog(serverActivity);
                commonDialog.setContent(serverActivity.getString(R.string.dialog_refresh_content));
                // The dialog and the activity are both handed to ReconnectClickListener, which
                // handles the confirm button.
                commonDialog.setButtons(serverActivity.getString(R.string.cancel), serverActivity.getString(R.string.dialog_disconnect), new ReconnectClickListener(commonDialog, serverActivity));
                commonDialog.show();
                return;
            } else {
                Boolean refreshing = ServerActivity.getViewModel((ServerActivity) this.activity).loading.getValue();
                // A refresh already running is not started again. loading must hold a value
                // by this point.
                if (!refreshing) {
                    ServerActivity.getViewModel((ServerActivity) this.activity).refreshServers();
                    return;
                }
                return;
            }
        }
        ServerActivity serverActivity = (ServerActivity) this.activity;
        // finish() runs whether or not the ad is requested, and always after the ad call.
        if (GlobalConfigManager.extraAdSwitch) {
            AdManager.instance.showAd("start");
        }
        serverActivity.finish();
    }
}
