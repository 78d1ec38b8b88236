package app.cache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telnono.freevpn.R;

import i.h.b.e.d;

import o.j.b.i_2;

/**
 * Opens a mail app with the support address from the string resources.
 */
public final class SupportMailer implements s.b.a.b.a {
    public static final SupportMailer instance = new SupportMailer();

    public final void openSupportEmail() {
        StringBuilder mailto = new StringBuilder("mailto:");
        Object context = d.N().a_4.a().a(i_2.a(Context.class), null, null);
        mailto.append(((Context) context).getString(R.string.email_address));
        String uri = mailto.toString();
        // SENDTO with a mailto: URI offers the intent only to apps that handle mailto links.
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse(uri));
        // FLAG_ACTIVITY_NEW_TASK is needed when the Context is not an Activity. The resolve check
        // prevents ActivityNotFoundException when no mail app exists.
        intent.setFlags(268435456);
        Object resolveContext = d.N().a_4.a().a(i_2.a(Context.class), null, null);
        if(intent.resolveActivity(((Context) resolveContext).getPackageManager()) != null) {
            Object startContext = d.N().a_4.a().a(i_2.a(Context.class), null, null);
            ((Context) startContext).startActivity(intent);
        }
    }

    @Override
    public s.b.a.a b() {
        return d.N();
    }
}
