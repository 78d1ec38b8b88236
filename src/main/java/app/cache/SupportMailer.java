/*
 * Opens a mail app addressed to the R.string.email_address resource, using the Context that Koin
 * supplies. getKoin returns Koin's global instance.
 */
package app.cache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telnono.freevpn.R;

import org.koin.java.KoinJavaComponent;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

public final class SupportMailer implements KoinComponent {
    public static final SupportMailer instance = new SupportMailer();

    public final void openSupportEmail() {
        StringBuilder mailto = new StringBuilder("mailto:");
        Context context = KoinJavaComponent.get(Context.class);
        mailto.append(context.getString(R.string.email_address));
        String uri = mailto.toString();
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse(uri));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app handles a SENDTO mailto link, nothing happens.
        if(intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
