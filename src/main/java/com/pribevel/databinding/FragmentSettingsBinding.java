/*
 * Inflates or wraps the settings layout and exposes its ConstraintLayout root and its one
 * RecyclerView. inflate builds the view tree and hands it to bind, which looks up the list and
 * fails with the view's resource name if it is absent.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

/**
 * Binding for the settings screen, a single list.
 */
public final class FragmentSettingsBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView recyclerView;

    private FragmentSettingsBinding(ConstraintLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false still lets a given parent supply layout params for
        // the root. The add below is done by hand, so a true attachToParent needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentSettingsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            return new FragmentSettingsBinding((ConstraintLayout) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
