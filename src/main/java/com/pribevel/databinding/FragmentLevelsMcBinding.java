/*
 * Gives typed access to the multiple-choice levels layout: its root and one list. Each inflate
 * path ends in bind, which resolves the list once, so callers keep the field rather than repeating
 * lookups.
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
 * Binding for the multiple-choice levels screen.
 */
public final class FragmentLevelsMcBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView levelsRv;

    private FragmentLevelsMcBinding(ConstraintLayout rootView, RecyclerView levelsRv) {
        this.rootView = rootView;
        this.levelsRv = levelsRv;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentLevelsMcBinding inflate(LayoutInflater inflater) {
        // With a null parent the layout's own root layout params have nothing to resolve against
        // and the view is left unattached, so the caller sets both up when adding it.
        return inflate(inflater, null, false);
    }

    public static FragmentLevelsMcBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_levels_mc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the views in order and fails on the first one missing, naming it.
     */
    public static FragmentLevelsMcBinding bind(View rootView) {
        int id;
        missingId: {
            // id is set before each lookup so the failure message below can name the view that was
            // not found.
            id = R.id.levels_rv;
            RecyclerView levelsRv = rootView.findViewById(id);
            if (levelsRv == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ConstraintLayout; any other root type throws
            // ClassCastException here.
            return new FragmentLevelsMcBinding((ConstraintLayout) rootView, levelsRv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
