/*
 * Binds the gallery layout's root LinearLayout, RecyclerView and Toolbar into one object of final
 * fields. inflate builds the view tree from the layout resource and hands it to bind. bind looks
 * up each child by id and either returns the binding or throws, naming the first id it could not
 * find. getRoot returns the root to pass to setContentView or to a parent.
 */
package com.telnono.freevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telnono.freevpn.R;

/**
 * Typed handles to the views of the gallery layout: the toolbar and the picture list.
 */
public final class ActivityGalleryBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Toolbar toolbar;

    public ActivityGalleryBinding(@NonNull LinearLayout rootView,
                                  @NonNull RecyclerView recyclerView,
                                  @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGalleryBinding bind(@NonNull View rootView) {
        // id always holds the id currently being looked up, so after a break it names the view
        // that was not found.
        int id;
        // The first missing view breaks out with id naming it.
        missingId:
        {
            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast requires the root passed in to be a LinearLayout; any other root fails with
            // a ClassCastException.
            return new ActivityGalleryBinding((LinearLayout) rootView, recyclerView, toolbar);
        }
        // This is reached only through a break. getResourceName turns the numeric id into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes from the XML are not applied against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // The view is inflated unattached and added afterwards. parent may be null only when
        // attachToParent is false, because otherwise addView is called on it.
        View root = inflater.inflate(R.layout.activity_gallery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
