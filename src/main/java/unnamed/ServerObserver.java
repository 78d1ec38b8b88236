/*
 * Reacts to observed values for the main screen. Kind 0 copies each new Server into the view
 * model's selectedServer. Kind 1 draws a server in the header: it loads the country flag from
 * assets with Glide, using a cross-fade and a center crop, and labels it with the smart-location
 * text or its city. Other kinds throw a NullPointerException.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.freevpn.R;
import com.telnono.freevpn.manager.VpsDataManager;
import com.telnono.freevpn.network.model.Server;
import com.telnono.freevpn.ui.vpn.MainActivity;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public final class ServerObserver implements Observer<Object> {
    // selects which of the merged observers this instance acts as
    public final int kind;
    public final Object activity;

    public ServerObserver(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind == 1) {
                // A null value would throw here when getCountry is called.
                Server server = (Server) value;
                ImageView imageView = ((MainActivity) this.activity).getBinding().serverIcon;
                RequestBuilder<?> requestOptions = Glide.with(imageView).load(CountryFlagKt.toCountryFlag(server.getCountry())).transition(DrawableTransitionOptions.withCrossFade()).transform(new CenterCrop());
                requestOptions.into(imageView);
                TextView textView = ((MainActivity) this.activity).getBinding().serverText;
                // The smart-location label is used when the server equals the value in
                // VpsDataManager.selectedServer, the same value the smart click matches against;
                // any other server shows its city.
                textView.setText(java.util.Objects.equals(server, VpsDataManager.selectedServer.getValue()) ? ((MainActivity) this.activity).getString(R.string.smart_location) : server.getCity());
                return;
            }
            throw null;
        }
        MainActivity mainActivity = (MainActivity) this.activity;
        // The value is cast to Server and stored as it is, so a null passes through as null.
        mainActivity.getViewModel().selectedServer.setValue((Server) value);
    }
}
