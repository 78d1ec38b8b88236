/*
 * Handles clicks on the main screen for eight kinds of button, and each one reads state from the
 * MainActivity's view model before it acts. Kinds 0, 1 and 7 open settings, the support email or
 * the server list, but they do nothing while the VPN state is CONNECTING. Kinds 2 to 5 choose a
 * connect type, and choosing a different type while CONNECTED disconnects, shows a toast and calls
 * startConnect. Kind 6 is the connect button, and its action depends on the state's ordinal. Any
 * other kind throws a NullPointerException.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.module.vpncore.base.VPN;
import com.telnono.freevpn.R;
import com.telnono.freevpn.ui.server.ServerActivity;
import com.telnono.freevpn.ui.setting.SettingActivity;
import com.telnono.freevpn.ui.vpn.ConnectType;
import com.telnono.freevpn.ui.vpn.MainActivity;

import app.cache.SupportMailer;
import app.dialog.CommonDialog;

public final class MainClickListener implements View.OnClickListener {
    // selects which of the merged listeners this instance acts as
    public final int kind;
    public final Object activity;

    public MainClickListener(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Enum constants are compared with == and != below, which works because each constant is a
        // single instance.
        VPN.VPNState connecting = VPN.VPNState.CONNECTING;
        VPN.VPNState connected = VPN.VPNState.CONNECTED;
        switch (this.kind) {
            case 0:
                {
                    MainActivity mainActivity = (MainActivity) this.activity;
                    // A null state (no value yet) is not CONNECTING, so the click still goes
                    // through.
                    if (mainActivity.getViewModel().vpnState.getValue() != connecting) {
                        ((MainActivity) this.activity).startActivity(new Intent((MainActivity) this.activity, SettingActivity.class));
                        FirebaseAnalytics.getInstance((MainActivity) this.activity).logEvent("Home_setting_click", null);
                    }
                    return;
                }
            case 1:
                {
                    MainActivity mainActivity = (MainActivity) this.activity;
                    if (mainActivity.getViewModel().vpnState.getValue() != connecting) {
                        // The click is logged only after the email is opened, and only when the
                        // state check lets it through.
                        SupportMailer.instance.openSupportEmail();
                        FirebaseAnalytics.getInstance((MainActivity) this.activity).logEvent("Home_feedback_click", null);
                    }
                    return;
                }
            case 2:
                {
                    MainActivity mainActivity = (MainActivity) this.activity;
                    ConnectType current = mainActivity.getViewModel().connectType.getValue();
                    ConnectType target = ConnectType.AUTO;
                    // The connection restarts only when the type really changes and the state is
                    // exactly CONNECTED. Picking AUTO while disconnected just stores AUTO, and
                    // picking the current type while connected only stores it again.
                    if (current != target && mainActivity.getViewModel().vpnState.getValue() == connected) {
                        ((MainActivity) this.activity).getViewModel().disConnect();
                        Activity toastActivity = (MainActivity) this.activity;
                        // disConnect and startConnect both run before connectType is set to the
                        // new value further down.
                        Toast.makeText(toastActivity, toastActivity.getString(R.string.change_connect_type_toast), Toast.LENGTH_SHORT).show();
                        ((MainActivity) this.activity).getViewModel().startConnect((MainActivity) this.activity, 500L);
                    }
                    ((MainActivity) this.activity).getViewModel().connectType.setValue(target);
                    return;
                }
            case 3:
                {
                    MainActivity mainActivity = (MainActivity) this.activity;
                    ConnectType current = mainActivity.getViewModel().connectType.getValue();
                    ConnectType target = ConnectType.IKEV2;
                    // Same pattern as the AUTO case, with IKEV2 as the target type.
                    if (current != target && mainActivity.getViewModel().vpnState.getValue() == connected) {
                        ((MainActivity) this.activity).getViewModel().disConnect();
                        Activity toastActivity = (MainActivity) this.activity;
                        Toast.makeText(toastActivity, toastActivity.getString(R.string.change_connect_type_toast), Toast.LENGTH_SHORT).show();
                        ((MainActivity) this.activity).getViewModel().startConnect((MainActivity) this.activity, 500L);
                    }
                    ((MainActivity) this.activity).getViewModel().connectType.setValue(target);
                    return;
                }
            case 4:
                {
                    MainActivity mainActivity = (MainActivity) this.activity;
                    ConnectType current = mainActivity.getViewModel().connectType.getValue();
                    ConnectType target = ConnectType.OPEN_UDP;
                    // Same pattern as the AUTO case, with OPEN_UDP as the target type.
                    if (current != target && mainActivity.getViewModel().vpnState.getValue() == connected) {
                        ((MainActivity) this.activity).getViewModel().disConnect();
                        Activity toastActivity = (MainActivity) this.activity;
                        Toast.makeText(toastActivity, toastActivity.getString(R.string.change_connect_type_toast), Toast.LENGTH_SHORT).show();
                        ((MainActivity) this.activity).getViewModel().startConnect((MainActivity) this.activity, 500L);
                    }
                    ((MainActivity) this.activity).getViewModel().connectType.setValue(target);
                    return;
                }
            case 5:
                {
                    MainActivity mainActivity = (MainActivity) this.activity;
                    ConnectType current = mainActivity.getViewModel().connectType.getValue();
                    ConnectType target = ConnectType.OPEN_TCP;
                    // Same pattern as the AUTO case, with OPEN_TCP as the target type.
                    if (current != target && mainActivity.getViewModel().vpnState.getValue() == connected) {
                        ((MainActivity) this.activity).getViewModel().disConnect();
                        Activity toastActivity = (MainActivity) this.activity;
                        Toast.makeText(toastActivity, toastActivity.getString(R.string.change_connect_type_toast), Toast.LENGTH_SHORT).show();
                        ((MainActivity) this.activity).getViewModel().startConnect((MainActivity) this.activity, 500L);
                    }
                    ((MainActivity) this.activity).getViewModel().connectType.setValue(target);
                    return;
                }
            case 6:
                {
                    MainActivity mainActivity = (MainActivity) this.activity;
                    VPN.VPNState state = mainActivity.getViewModel().vpnState.getValue();
                    // A null state ignores the click completely.
                    if (state != null) {
                        // branches on the position of the state within VPNState
                        int ordinal = state.ordinal();
                        // Ordinal 0 disconnects, reports and logs; ordinal 1 shows the disconnect
                        // dialog; ordinals 2 and 4 connect with a 0L argument; ordinal 3 and any
                        // ordinal above 4 do nothing.
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                if (ordinal == 2 || ordinal == 4) {
                                    ((MainActivity) this.activity).getViewModel().startConnect((MainActivity) this.activity, 0L);
                                }
                            } else {
                                ((MainActivity) this.activity).getDisconnectDialog().show();
                            }
                        } else {
                            ((MainActivity) this.activity).getViewModel().disConnect();
                            // toReport runs after disConnect has been called.
                            MainActivity.toReport((MainActivity) this.activity);
                            FirebaseAnalytics.getInstance((MainActivity) this.activity).logEvent("Vpn_disconnect_click", null);
                        }
                    }
                    return;
                }
            case 7:
                {
                    MainActivity mainActivity = (MainActivity) this.activity;
                    if (mainActivity.getViewModel().vpnState.getValue() != connecting) {
                        long currentTimeMillis = System.currentTimeMillis();
                        MainActivity clickedActivity = (MainActivity) this.activity;
                        // A tap within 1000 ms of the last time the list was opened is ignored.
                        // For example, last opened at 5000 and tapped at 5600 gives 600 < 1000, so
                        // nothing happens. lastServerClickTime changes only when the list really
                        // opens.
                        if (currentTimeMillis - clickedActivity.lastServerClickTime >= 1000) {
                            // Here 1000 is the request code passed to startActivityForResult, not
                            // the debounce window.
                            clickedActivity.startActivityForResult(new Intent((MainActivity) this.activity, ServerActivity.class), 1000);
                            ((MainActivity) this.activity).lastServerClickTime = System.currentTimeMillis();
                            FirebaseAnalytics.getInstance((MainActivity) this.activity).logEvent("Home_server_click", null);
                        }
                    }
                    return;
                }
            default:
                throw null;
        }
    }
}
