package app.privacy;

import android.view.View;

import com.telnono.freevpn.ui.start.PrivacyActivity;

public final class ScrollToBottomTask implements Runnable {
    public ScrollToBottomTask(PrivacyActivity activity) {
        this.activity = activity;
    }

    /**
     * FOCUS_DOWN, so the scroll view jumps to the bottom of its content.
     */
    @Override
    public final void run() {
        activity.getBinding().scrollView.fullScroll(View.FOCUS_DOWN);
    }
    
    public final PrivacyActivity activity;
}
