package com.telnono.freevpn.ui.setting;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.telnono.freevpn.base.view.ExpandableLayout;

import app.ui.binding.FaqBinding;

import o.j.b.g;

/**
 * Click handler that toggles one FAQ panel and rotates its arrow icon to match.
 */
public final class FaqExpandListener implements View.OnClickListener {
    public final int index;

    /**
     * Held as Object and cast on every click, so anything other than a FaqBinding fails with a
     * ClassCastException on the first tap.
     */
    public final Object binding;

    public FaqExpandListener(int index, Object binding) {
        this.index = index;
        this.binding = binding;
    }

    @Override
    public final void onClick(View view) {
        // The five cases are identical apart from which panel and icon they use; a new FAQ row
        // needs both a case here and a listener in FaqActivity.
        switch (index) {
            case 0:
                ExpandableLayout expandableView1 = ((FaqBinding) binding).expandableView1;
                g.d(expandableView1, "expandableView1");
                ViewPropertyAnimator animator1;
                if (expandableView1.b()) {
                    ((FaqBinding) binding).expandableView1.a();
                    // Rotating to an absolute angle rather than by an offset keeps the icon at 0
                    // or 180 degrees however fast the row is tapped.
                    animator1 = ((FaqBinding) binding).expandIcon1.animate().rotation(0.0F);
                } else {
                    ((FaqBinding) binding).expandableView1.c(true, true);
                    animator1 = ((FaqBinding) binding).expandIcon1.animate().rotation(180.0F);
                }

                // A short 100 ms turn, so the icon settles while the panel is still moving.
                animator1.setDuration(100L);
                animator1.start();
                break;
            case 1:
                ExpandableLayout expandableView2 = ((FaqBinding) binding).expandableView2;
                g.d(expandableView2, "expandableView2");
                ViewPropertyAnimator animator2;
                if (expandableView2.b()) {
                    ((FaqBinding) binding).expandableView2.a();
                    animator2 = ((FaqBinding) binding).expandIcon2.animate().rotation(0.0F);
                } else {
                    ((FaqBinding) binding).expandableView2.c(true, true);
                    animator2 = ((FaqBinding) binding).expandIcon2.animate().rotation(180.0F);
                }

                animator2.setDuration(100L);
                animator2.start();
                break;
            case 2:
                ExpandableLayout expandableView3 = ((FaqBinding) binding).expandableView3;
                g.d(expandableView3, "expandableView3");
                ViewPropertyAnimator animator3;
                if (expandableView3.b()) {
                    ((FaqBinding) binding).expandableView3.a();
                    animator3 = ((FaqBinding) binding).expandIcon3.animate().rotation(0.0F);
                } else {
                    ((FaqBinding) binding).expandableView3.c(true, true);
                    animator3 = ((FaqBinding) binding).expandIcon3.animate().rotation(180.0F);
                }

                animator3.setDuration(100L);
                animator3.start();
                break;
            case 3:
                ExpandableLayout expandableView4 = ((FaqBinding) binding).expandableView4;
                g.d(expandableView4, "expandableView4");
                ViewPropertyAnimator animator4;
                if (expandableView4.b()) {
                    ((FaqBinding) binding).expandableView4.a();
                    animator4 = ((FaqBinding) binding).expandIcon4.animate().rotation(0.0F);
                } else {
                    ((FaqBinding) binding).expandableView4.c(true, true);
                    animator4 = ((FaqBinding) binding).expandIcon4.animate().rotation(180.0F);
                }

                animator4.setDuration(100L);
                animator4.start();
                break;
            case 4:
                ExpandableLayout expandableView5 = ((FaqBinding) binding).expandableView5;
                g.d(expandableView5, "expandableView5");
                ViewPropertyAnimator animator5;
                if (expandableView5.b()) {
                    ((FaqBinding) binding).expandableView5.a();
                    animator5 = ((FaqBinding) binding).expandIcon5.animate().rotation(0.0F);
                } else {
                    ((FaqBinding) binding).expandableView5.c(true, true);
                    animator5 = ((FaqBinding) binding).expandIcon5.animate().rotation(180.0F);
                }

                animator5.setDuration(100L);
                animator5.start();
                break;
            default:
                // An index outside 0-4 throws a NullPointerException.
                throw null;
        }

    }
}
