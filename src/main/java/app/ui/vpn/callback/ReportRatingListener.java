/*
 * Reacts to a star rating on the report screen by scheduling a follow-up action and logging the
 * score to Firebase Analytics.
 */
package app.ui.vpn.callback;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telnono.freevpn.base.view.KRatingBar;
import com.telnono.freevpn.ui.vpn.ReportActivity;

public final class ReportRatingListener implements KRatingBar.OnRatingChangeListener {
    public final ReportActivity activity;

    public ReportRatingListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRatingChanged(int rate) {
        LinearLayout ratingBar;
        ReportRunnable action;
        // Ratings above 3 lead to the app's store page and 3 or below to the support email; for
        // example a 4 schedules marketAction and a 3 schedules feedbackAction.
        if (rate > 3) {
            ratingBar = this.activity.getBinding().ratingBar;
            action = ReportRunnable.marketAction;
        } else {
            ratingBar = this.activity.getBinding().ratingBar;
            action = ReportRunnable.feedbackAction;
        }

        // The chosen action runs half a second later through the rating bar's message queue.
        ratingBar.postDelayed(action, 500L);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this.activity);
        Bundle bundle = new Bundle();
        bundle.putInt("rating_level", rate);
        analytics.logEvent("Report_score", bundle);
    }
}
