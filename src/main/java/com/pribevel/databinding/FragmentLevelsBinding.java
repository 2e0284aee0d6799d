/*
 * Gives typed access to the levels layout's root and its one list: inflate builds the view tree
 * and hands it to bind, which looks the list up once, so callers hold the field instead of
 * repeating findViewById.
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
 * Binding for the levels screen, a single list.
 */
public final class FragmentLevelsBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView levelsRv;

    private FragmentLevelsBinding(ConstraintLayout rootView, RecyclerView levelsRv) {
        this.rootView = rootView;
        this.levelsRv = levelsRv;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentLevelsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here; attaching is left to the flag, and parent
        // must be non-null when the flag is true.
        View root = inflater.inflate(R.layout.fragment_levels, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentLevelsBinding bind(View rootView) {
        int id;
        // A break out of this labeled block skips the return and lands on the throw, with id still
        // holding the lookup that failed.
        missingId: {
            id = R.id.levels_rv;
            RecyclerView levelsRv = rootView.findViewById(id);
            if (levelsRv == null) {
                break missingId;
            }

            return new FragmentLevelsBinding((ConstraintLayout) rootView, levelsRv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
