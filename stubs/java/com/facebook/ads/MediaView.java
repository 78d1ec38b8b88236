// Stand-in for the Facebook Audience Network's MediaView (com.facebook.ads.MediaView), not served
// on Maven Central: a FrameLayout that takes the ad's placeholder.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
