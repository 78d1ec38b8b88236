package app.privacy;

import com.telnono.freevpn.ui.start.PrivacyActivity;

import app.ui.binding.PrivacyBinding;

public final class ScrollToBottomTask implements Runnable {
    public ScrollToBottomTask(PrivacyActivity activity) {
        this.activity = activity;
    }

    /**
     * 130 is View.FOCUS_DOWN, so the scroll view jumps to the bottom of its content.
     */
    @Override
    public final void run() {
        ((PrivacyBinding) activity.getBinding()).scrollView.fullScroll(130);
    }
    
    public final PrivacyActivity activity;
}
