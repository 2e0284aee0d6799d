/*
 * Wraps one answer cell: a ConstraintLayout root around one TextView. inflate creates a new cell
 * on each call, and bind fails, naming the id, if the text view is absent.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

/**
 * Binding for one cell of the answer board; the text view sits in a ConstraintLayout, which its
 * sizing params need.
 */
public final class SolutionBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView tvSolution;

    private SolutionBinding(ConstraintLayout rootView, TextView tvSolution) {
        this.rootView = rootView;
        this.tvSolution = tvSolution;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is passed, so the cell is detached and has no parent layout params until the
     * caller adds it.
     */
    public static SolutionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SolutionBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.solution, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SolutionBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.tv_solution;
            TextView tvSolution = rootView.findViewById(id);
            if (tvSolution == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new SolutionBinding((ConstraintLayout) rootView, tvSolution);
        }
        // Reached only through the break, with id still set to tv_solution.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
