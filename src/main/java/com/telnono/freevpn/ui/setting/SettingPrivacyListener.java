/*
 * Opens the privacy policy web page in whatever app handles the view intent, through one shared
 * stateless listener.
 */
package com.telnono.freevpn.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.koin.java.KoinJavaComponent;

public final class SettingPrivacyListener implements View.OnClickListener {
    public static final SettingPrivacyListener instance = new SettingPrivacyListener();

    @Override
    public final void onClick(View view) {
        String url = "http://www.app-site.example/assets/Privacy%20Policy.html";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity is started only if some app resolves the intent, so a device with no such
        // app just ignores the tap.
        if (intent.resolveActivity(((Context) KoinJavaComponent.get(Context.class)).getPackageManager()) != null) {
            ((Context) KoinJavaComponent.get(Context.class)).startActivity(intent);
        }

    }
}
