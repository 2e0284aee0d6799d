/*
 * Holds the RecyclerView of fragment_all_questions as rvQuestions. Both inflate forms end in bind
 * with the inflated root. bind finds rv_questions, or throws a NullPointerException with that id's
 * resource name.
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
 * Binding for the questions of one level.
 */
public final class FragmentAllQuestionsBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView rvQuestions;

    private FragmentAllQuestionsBinding(ConstraintLayout rootView, RecyclerView rvQuestions) {
        this.rootView = rootView;
        this.rvQuestions = rvQuestions;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent and does not attach, so the root has no container LayoutParams.
     */
    public static FragmentAllQuestionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentAllQuestionsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attaching happens by hand below, so bind receives the inflated layout root rather than
        // parent.
        View root = inflater.inflate(R.layout.fragment_all_questions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the views in order and fails on the first one missing, naming it.
     */
    public static FragmentAllQuestionsBinding bind(View rootView) {
        // id holds the id of the lookup in progress, which is what the message reports after a
        // break.
        int id;
        missingId: {
            id = R.id.rv_questions;
            RecyclerView rvQuestions = rootView.findViewById(id);
            if (rvQuestions == null) {
                break missingId;
            }

            // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new FragmentAllQuestionsBinding((ConstraintLayout) rootView, rvQuestions);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
