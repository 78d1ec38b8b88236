/*
 * Carries out the action of one settings row, chosen by the index given at construction: open the
 * FAQ, location or About screen, open the support email, or share the app, logging a Firebase
 * Analytics event for every row except About.
 */
package com.telnono.freevpn.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telnono.freevpn.ui.location.LocationActivity;

import app.cache.SupportMailer;

import org.koin.java.KoinJavaComponent;

public final class SettingItemListener implements View.OnClickListener {
    public final int index;

    /**
     * Held as Object and cast to SettingActivity wherever it is used as a Context.
     */
    public final Object activity;

    public SettingItemListener(int index, Object activity) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                ((SettingActivity) activity).startActivity(new Intent((SettingActivity) this.activity, FaqActivity.class));
                FirebaseAnalytics.getInstance((SettingActivity) this.activity).logEvent("Setting_FAQ_click", null);
                break;
            case 1:
                ((SettingActivity) activity).startActivity(new Intent((SettingActivity) this.activity, LocationActivity.class));
                FirebaseAnalytics.getInstance((SettingActivity) this.activity).logEvent("Setting_IP_click", null);
                break;
            case 2:
                SupportMailer.instance.openSupportEmail();
                FirebaseAnalytics.getInstance((SettingActivity) this.activity).logEvent("Setting_feedback_click", null);
                break;
            case 3:
                // The shared text appends a store link built from the running app's package name.
                String market = "A completely free high-speed, unlimited and secure VPN proxy for Android.\nhttps://play.google.com/store/apps/details?id=" + ((Context) KoinJavaComponent.get(Context.class)).getPackageName();
                Intent share = new Intent();
                share.setAction("android.intent.action.SEND");
                // This start goes through a Context obtained from Koin, and NEW_TASK is set on
                // both the send intent and the chooser so it works when that Context is not an
                // Activity.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra("android.intent.extra.TEXT", market);
                share.setType("text/plain");
                ((Context) KoinJavaComponent.get(Context.class)).startActivity(Intent.createChooser(share, "").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                FirebaseAnalytics.getInstance((SettingActivity) this.activity).logEvent("Setting_share_click", null);
                break;
            // Opening About is the only action here that logs no analytics event.
            case 4:
                ((SettingActivity) activity).startActivity(new Intent((SettingActivity) this.activity, AboutActivity.class));
                break;
            default:
                throw null;
        }

    }
}
