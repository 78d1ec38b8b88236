/*
 * Runs one of two shared follow-up actions chosen by index: 0 opens this app's details page in the
 * store app, 1 opens the support email.
 */
package app.ui.vpn.callback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.cache.SupportMailer;

import org.koin.java.KoinJavaComponent;

public final class ReportRunnable implements Runnable {
    public static final ReportRunnable marketAction = new ReportRunnable(0);
    public static final ReportRunnable feedbackAction = new ReportRunnable(1);
    public final  int index;

    public ReportRunnable(int index) {
        this.index = index;
    }

    @Override
    public final void run() {
        switch(this.index) {
            case 0:
                String packageName = ((Context) KoinJavaComponent.get(Context.class)).getPackageName();
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // Limiting the intent to com.android.vending means it resolves only when that app
                // is installed; otherwise startActivity throws and the exception is printed below
                // instead of ending the app.
                intent.setPackage("com.android.vending");
                // The flag lets the start work when the Context obtained from Koin is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    ((Context) KoinJavaComponent.get(Context.class)).startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                SupportMailer.instance.openSupportEmail();
                break;
            default:
                throw null;
        }

    }
}
