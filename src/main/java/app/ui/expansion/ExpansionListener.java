/*
 * Forwards each frame of a ValueAnimator to one ExpandableLayout by passing the animated value to
 * setExpansion.
 */
package app.ui.expansion;

import android.animation.ValueAnimator;

import com.telnono.freevpn.base.view.ExpandableLayout;

public class ExpansionListener implements ValueAnimator.AnimatorUpdateListener {

    public final ExpandableLayout expandableLayout;

    public ExpansionListener(ExpandableLayout expandableLayout) {
        this.expandableLayout = expandableLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Assumes a float animator; an Integer animated value throws ClassCastException.
        expandableLayout.setExpansion((Float) animation.getAnimatedValue());
    }
}
