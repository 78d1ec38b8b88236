package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.freevpn.R;
import com.telnono.freevpn.manager.VpsDataManager;
import com.telnono.freevpn.network.model.Server;
import com.telnono.freevpn.ui.vpn.MainActivity;

import app.ui.binding.MainBinding;
import i.d.a.k.r.c.i_2;
import m.p.q_2;

/**
 * Observer whose action is picked by kind. For kinds 0 and 1, activity must be a MainActivity, or
 * the casts fail.
 */
public final class ServerObserver<T> implements q_2 {
    // selects which of the merged observers this instance acts as
    public final int kind;
    public final Object activity;

    public ServerObserver(int kind, Object obj) {
        this.kind = kind;
        this.activity = obj;
    }

    @Override
    public final void a(Object value) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind == 1) {
                Server server2 = (Server) value;
                ImageView imageView = ((MainBinding) ((MainActivity) this.activity).getBinding()).serverIcon;
                o.j.b.g.d(imageView, "binding.ivServer");
                // The flag image comes from a bundled asset named after the server's country.
                i.d.a.o.a requestOptions = i.d.a.b.d(imageView).j(CountryFlagKt.toCountryFlag(server2.getCountry())).E(i.d.a.k.r.e.c.b()).p(new i_2(), true);
                o.j.b.g.d(requestOptions, "Glide.with(this).load(an\u2026 .transform(CenterCrop())");
                ((i.d.a.f) requestOptions).B(imageView);
                TextView textView = ((MainBinding) ((MainActivity) this.activity).getBinding()).serverText;
                o.j.b.g.d(textView, "binding.tvServer");
                VpsDataManager vpsDataManager = VpsDataManager.instance;
                // The smart-location label replaces the city only when the emitted server equals
                // VpsDataManager.selectedServer.
                textView.setText(o.j.b.g.a(server2, (Server) VpsDataManager.selectedServer.d()) ? ((MainActivity) this.activity).getString(R.string.smart_location) : server2.getCity());
                return;
            }
            // Any kind other than 0 or 1 throws NullPointerException.
            throw null;
        }
        // Kind 0 copies the emitted server into the view model's selectedServer.
        Server server3 = (Server) value;
        MainActivity mainActivity = (MainActivity) this.activity;
        int initValue = MainActivity.initialValue;
        mainActivity.getViewModel().selectedServer.i(server3);
    }
}
