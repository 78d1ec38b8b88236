/*
 * Recolours the four connection-type labels of the main screen whenever the observed connection
 * type changes, so that only the selected type's label is drawn dark and the rest grey.
 */
package app.ui.vpn.callback;

import android.graphics.Color;

import com.telnono.freevpn.ui.vpn.ConnectType;
import com.telnono.freevpn.ui.vpn.MainActivity;

import androidx.lifecycle.Observer;

public final class ConnectTypeObserver implements Observer<Object> {
    public final MainActivity activity;

    public ConnectTypeObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object t) {
        // Each label is dark only when its own type matches; a null value matches none of the
        // four, which leaves every label grey.
        final ConnectType connectType = (ConnectType) t;
        activity.getBinding().autoText.setTextColor(Color.parseColor(connectType == ConnectType.AUTO ? "#3F3F3F" : "#999999"));
        activity.getBinding().ikev2Text.setTextColor(Color.parseColor(connectType == ConnectType.IKEV2 ? "#3F3F3F" : "#999999"));
        activity.getBinding().udpText.setTextColor(Color.parseColor(connectType == ConnectType.OPEN_UDP ? "#3F3F3F" : "#999999"));
        activity.getBinding().tcpText.setTextColor(Color.parseColor(connectType == ConnectType.OPEN_TCP ? "#3F3F3F" : "#999999"));
    }
}
