/*
 * Clickable text span that opens the privacy policy page in whatever app handles web links, using
 * the Context that Koin supplies.
 */
package app.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import org.koin.java.KoinJavaComponent;

public final class PrivacySpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
        String url = "http://www.app-site.example/assets/Privacy%20Policy.html";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // startActivity needs FLAG_ACTIVITY_NEW_TASK when the Context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = KoinJavaComponent.get(Context.class);
        // resolveActivity returns null when no installed app can open the link, and the click is
        // then ignored rather than throwing ActivityNotFoundException.
        if(intent.resolveActivity(context.getPackageManager()) != null ) {
            context.startActivity(intent);
        }
    }
}
