/*
 * Toggles one FAQ answer open or closed on a click and turns its arrow icon to match. Which of the
 * five answer and icon pairs is affected is fixed by the index given at construction, from 0 to 4,
 * and every case follows the same steps: read the answer's current state, switch it, then animate
 * the icon to the matching angle.
 */
package com.telnono.freevpn.ui.setting;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.telnono.freevpn.base.view.ExpandableLayout;

import app.ui.binding.FaqBinding;

public final class FaqExpandListener implements View.OnClickListener {
    /**
     * Zero-based position of the answer this listener controls; for example 2 selects
     * expandableView3 and expandIcon3.
     */
    public final int index;

    /**
     * Held as Object and cast to FaqBinding on every click, so anything else passed in fails only
     * when the row is tapped.
     */
    public final Object binding;

    public FaqExpandListener(int index, Object binding) {
        this.index = index;
        this.binding = binding;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                ExpandableLayout expandableView1 = ((FaqBinding) binding).expandableView1;
                ViewPropertyAnimator animator1;
                // The state is read before toggling, so the icon angle agrees with the new state:
                // collapsing returns the icon to 0 degrees and expanding turns it to 180.
                if (expandableView1.isExpanded()) {
                    ((FaqBinding) binding).expandableView1.collapse();
                    animator1 = ((FaqBinding) binding).expandIcon1.animate().rotation(0.0F);
                } else {
                    ((FaqBinding) binding).expandableView1.expand();
                    animator1 = ((FaqBinding) binding).expandIcon1.animate().rotation(180.0F);
                }

                // Rotation animates from the icon's current angle over 100 ms, so a quick second
                // tap reverses it from wherever it stopped.
                animator1.setDuration(100L);
                animator1.start();
                break;
            // Cases 1 to 4 repeat case 0 for the second to fifth answer and icon pair.
            case 1:
                ExpandableLayout expandableView2 = ((FaqBinding) binding).expandableView2;
                ViewPropertyAnimator animator2;
                if (expandableView2.isExpanded()) {
                    ((FaqBinding) binding).expandableView2.collapse();
                    animator2 = ((FaqBinding) binding).expandIcon2.animate().rotation(0.0F);
                } else {
                    ((FaqBinding) binding).expandableView2.expand();
                    animator2 = ((FaqBinding) binding).expandIcon2.animate().rotation(180.0F);
                }

                animator2.setDuration(100L);
                animator2.start();
                break;
            case 2:
                ExpandableLayout expandableView3 = ((FaqBinding) binding).expandableView3;
                ViewPropertyAnimator animator3;
                if (expandableView3.isExpanded()) {
                    ((FaqBinding) binding).expandableView3.collapse();
                    animator3 = ((FaqBinding) binding).expandIcon3.animate().rotation(0.0F);
                } else {
                    ((FaqBinding) binding).expandableView3.expand();
                    animator3 = ((FaqBinding) binding).expandIcon3.animate().rotation(180.0F);
                }

                animator3.setDuration(100L);
                animator3.start();
                break;
            case 3:
                ExpandableLayout expandableView4 = ((FaqBinding) binding).expandableView4;
                ViewPropertyAnimator animator4;
                if (expandableView4.isExpanded()) {
                    ((FaqBinding) binding).expandableView4.collapse();
                    animator4 = ((FaqBinding) binding).expandIcon4.animate().rotation(0.0F);
                } else {
                    ((FaqBinding) binding).expandableView4.expand();
                    animator4 = ((FaqBinding) binding).expandIcon4.animate().rotation(180.0F);
                }

                animator4.setDuration(100L);
                animator4.start();
                break;
            case 4:
                ExpandableLayout expandableView5 = ((FaqBinding) binding).expandableView5;
                ViewPropertyAnimator animator5;
                if (expandableView5.isExpanded()) {
                    ((FaqBinding) binding).expandableView5.collapse();
                    animator5 = ((FaqBinding) binding).expandIcon5.animate().rotation(0.0F);
                } else {
                    ((FaqBinding) binding).expandableView5.expand();
                    animator5 = ((FaqBinding) binding).expandIcon5.animate().rotation(180.0F);
                }

                animator5.setDuration(100L);
                animator5.start();
                break;
            // Only indexes 0 to 4 are handled; FaqActivity passes exactly those.
            default:
                throw null;
        }

    }
}
