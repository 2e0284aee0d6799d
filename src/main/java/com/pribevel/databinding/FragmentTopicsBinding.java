/*
 * View binding for the fragment_topics layout. It exposes the rv_topics RecyclerView next to the
 * root ConstraintLayout. The root itself is also passed to the constructor as a second argument
 * but is not stored.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

public final class FragmentTopicsBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView topicsList;

    /**
     * ratio receives the same object as rootView and is not kept.
     */
    private FragmentTopicsBinding(ConstraintLayout rootView, ConstraintLayout ratio,
                                  RecyclerView topicsList) {
        this.rootView = rootView;
        this.topicsList = topicsList;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentTopicsBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        // Inflating detached and adding afterwards makes bind always receive the layout's own
        // root.
        View root = inflater.inflate(R.layout.fragment_topics, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentTopicsBinding bind(View rootView) {
        int id;
        missingId: {
            // The cast comes before any lookup, so a root of the wrong type fails with
            // ClassCastException even when rv_topics exists.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;
            id = R.id.rv_topics;
            RecyclerView topicsList = rootView.findViewById(id);
            // A missing list leaves id at rv_topics for the error below.
            if (topicsList == null) {
                break missingId;
            }

            return new FragmentTopicsBinding((ConstraintLayout) rootView, rootLayout, topicsList);
        }
        // Only one view is looked up, so this message always names rv_topics.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
