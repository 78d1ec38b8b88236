/*
 * Gives typed access to the FAQ screen's five expandable sections, the icon and row layout that go
 * with each section, and the toolbar. inflate builds the tree from the FAQ layout and passes it to
 * bind. bind looks up every required id in turn and stops at the first one missing. A complete
 * tree yields a binding whose getRoot returns the top LinearLayout. Callers own the returned
 * binding and read its public final fields directly; no field is reassigned after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.telnono.freevpn.R;
import com.telnono.freevpn.base.view.ExpandableLayout;

public final class FaqBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    /**
     * The five ExpandableLayout fields pair by number with expandIcon and rlExpand fields of the
     * same suffix. For example, expandableView3, expandIcon3 and rlExpand3 come from the ids
     * expandableView3, iv_expand3 and rl_expand3.
     */
    @NonNull
    public final ExpandableLayout expandableView1;

    @NonNull
    public final ExpandableLayout expandableView2;

    @NonNull
    public final ExpandableLayout expandableView3;

    @NonNull
    public final ExpandableLayout expandableView4;

    @NonNull
    public final ExpandableLayout expandableView5;

    /**
     * Each expandIcon field holds the ImageView found under the iv_expand id with the same number.
     */
    @NonNull
    public final ImageView expandIcon1;

    @NonNull
    public final ImageView expandIcon2;

    @NonNull
    public final ImageView expandIcon3;

    @NonNull
    public final ImageView expandIcon4;

    @NonNull
    public final ImageView expandIcon5;

    /**
     * Each rlExpand field holds the RelativeLayout found under the rl_expand id with the same
     * number.
     */
    @NonNull
    public final RelativeLayout rlExpand1;

    @NonNull
    public final RelativeLayout rlExpand2;

    @NonNull
    public final RelativeLayout rlExpand3;

    @NonNull
    public final RelativeLayout rlExpand4;

    @NonNull
    public final RelativeLayout rlExpand5;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Arguments are positional and many share a type. Swapping two ImageView or ExpandableLayout
     * arguments still compiles but binds the wrong views, so this order must match the call at the
     * end of bind.
     */
    public FaqBinding(@NonNull LinearLayout rootView,
                      @NonNull ExpandableLayout expandableView1,
                      @NonNull ExpandableLayout expandableView2,
                      @NonNull ExpandableLayout expandableView3,
                      @NonNull ExpandableLayout expandableView4,
                      @NonNull ExpandableLayout expandableView5,
                      @NonNull ImageView expandIcon1,
                      @NonNull ImageView expandIcon2,
                      @NonNull ImageView expandIcon3,
                      @NonNull ImageView expandIcon4,
                      @NonNull ImageView expandIcon5,
                      @NonNull ImageView iconFaq1,
                      @NonNull ImageView iconFaq2,
                      @NonNull ImageView iconFaq3,
                      @NonNull ImageView iconFaq4,
                      @NonNull ImageView iconFaq5,
                      @NonNull RelativeLayout rlExpand1,
                      @NonNull RelativeLayout rlExpand2,
                      @NonNull RelativeLayout rlExpand3,
                      @NonNull RelativeLayout rlExpand4,
                      @NonNull RelativeLayout rlExpand5,
                      @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.expandableView1 = expandableView1;
        this.expandableView2 = expandableView2;
        this.expandableView3 = expandableView3;
        this.expandableView4 = expandableView4;
        this.expandableView5 = expandableView5;
        this.expandIcon1 = expandIcon1;
        this.expandIcon2 = expandIcon2;
        this.expandIcon3 = expandIcon3;
        this.expandIcon4 = expandIcon4;
        this.expandIcon5 = expandIcon5;
        this.rlExpand1 = rlExpand1;
        this.rlExpand2 = rlExpand2;
        this.rlExpand3 = rlExpand3;
        this.rlExpand4 = rlExpand4;
        this.rlExpand5 = rlExpand5;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FaqBinding bind(@NonNull View rootView) {
        // Records the id of the most recent lookup. When a lookup fails, the code below uses it to
        // name the missing view.
        int id;
        missingId:
        {
            // Lookup order is expandable views, expand icons, FAQ icons, row layouts, then
            // toolbar. If several ids are missing, only the first in this order appears in the
            // exception. For example, if both iv_expand2 and rl_expand4 are missing, the message
            // names iv_expand2.
            id = R.id.expandableView1;
            // findViewById is generic, so this assignment casts. A view of another type under this
            // id throws ClassCastException here instead of taking the missing-id path.
            ExpandableLayout expandableView1 = rootView.findViewById(id);
            if (expandableView1 == null) {
                break missingId;
            }

            id = R.id.expandableView2;
            ExpandableLayout expandableView2 = rootView.findViewById(id);
            if (expandableView2 == null) {
                break missingId;
            }

            id = R.id.expandableView3;
            ExpandableLayout expandableView3 = rootView.findViewById(id);
            if (expandableView3 == null) {
                break missingId;
            }

            id = R.id.expandableView4;
            ExpandableLayout expandableView4 = rootView.findViewById(id);
            if (expandableView4 == null) {
                break missingId;
            }

            id = R.id.expandableView5;
            ExpandableLayout expandableView5 = rootView.findViewById(id);
            if (expandableView5 == null) {
                break missingId;
            }

            id = R.id.iv_expand1;
            ImageView expandIcon1 = rootView.findViewById(id);
            if (expandIcon1 == null) {
                break missingId;
            }

            id = R.id.iv_expand2;
            ImageView expandIcon2 = rootView.findViewById(id);
            if (expandIcon2 == null) {
                break missingId;
            }

            id = R.id.iv_expand3;
            ImageView expandIcon3 = rootView.findViewById(id);
            if (expandIcon3 == null) {
                break missingId;
            }

            id = R.id.iv_expand4;
            ImageView expandIcon4 = rootView.findViewById(id);
            if (expandIcon4 == null) {
                break missingId;
            }

            id = R.id.iv_expand5;
            ImageView expandIcon5 = rootView.findViewById(id);
            if (expandIcon5 == null) {
                break missingId;
            }

            // All five iv_faq ids are required as well. A tree lacking any one of them makes bind
            // throw, just as for the other views.
            id = R.id.iv_faq1;
            ImageView iconFaq1 = rootView.findViewById(id);
            if (iconFaq1 == null) {
                break missingId;
            }

            id = R.id.iv_faq2;
            ImageView iconFaq2 = rootView.findViewById(id);
            if (iconFaq2 == null) {
                break missingId;
            }

            id = R.id.iv_faq3;
            ImageView iconFaq3 = rootView.findViewById(id);
            if (iconFaq3 == null) {
                break missingId;
            }

            id = R.id.iv_faq4;
            ImageView iconFaq4 = rootView.findViewById(id);
            if (iconFaq4 == null) {
                break missingId;
            }

            id = R.id.iv_faq5;
            ImageView iconFaq5 = rootView.findViewById(id);
            if (iconFaq5 == null) {
                break missingId;
            }

            id = R.id.rl_expand1;
            RelativeLayout rlExpand1 = rootView.findViewById(id);
            if (rlExpand1 == null) {
                break missingId;
            }

            id = R.id.rl_expand2;
            RelativeLayout rlExpand2 = rootView.findViewById(id);
            if (rlExpand2 == null) {
                break missingId;
            }

            id = R.id.rl_expand3;
            RelativeLayout rlExpand3 = rootView.findViewById(id);
            if (rlExpand3 == null) {
                break missingId;
            }

            id = R.id.rl_expand4;
            RelativeLayout rlExpand4 = rootView.findViewById(id);
            if (rlExpand4 == null) {
                break missingId;
            }

            id = R.id.rl_expand5;
            RelativeLayout rlExpand5 = rootView.findViewById(id);
            if (rlExpand5 == null) {
                break missingId;
            }

            // The toolbar is checked last. It is only reached once all twenty numbered views above
            // were found.
            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast requires the root passed to bind to be a LinearLayout; any other view type
            // throws ClassCastException.
            return new FaqBinding((LinearLayout) rootView, expandableView1, expandableView2, expandableView3,
                    expandableView4, expandableView5, expandIcon1, expandIcon2, expandIcon3, expandIcon4, expandIcon5,
                    iconFaq1, iconFaq2, iconFaq3, iconFaq4, iconFaq5, rlExpand1, rlExpand2, rlExpand3, rlExpand4,
                    rlExpand5, toolbar);
        }
        // Reached only by a break out of the block above. getResourceName converts the stored id
        // into a readable name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FaqBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater builds no layout params for the root. The root's own width
        // and height attributes take effect only once a container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FaqBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                     boolean attachToParent) {
        // The false flag keeps the inflater from attaching the view, so attaching stays in one
        // place below and works the same for every caller.
        View root = inflater.inflate(R.layout.activity_faq, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }
}
