/*
 * Gives typed access to the finish layout's three views: the finish panel, the solving-time text
 * and the solved buttons row. Both inflate overloads end in bind, which resolves them in that
 * order and builds the binding only if all three exist.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pribevel.customViews.QuestionFtdFinishLayout;
import com.pribevel.customViews.SolvedBtnsLayout;
import com.pribevel.picsquiz.R;

/**
 * Binding for the find-the-differences finish screen.
 */
public final class FragmentQuestionFtdFinishBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final QuestionFtdFinishLayout finishLayout;

    public final TextView tvSolvingTime;

    public final SolvedBtnsLayout solvedBtnsLayout;

    /**
     * Only bind calls this, and only with non-null views, so every field of an instance is set.
     */
    private FragmentQuestionFtdFinishBinding(ConstraintLayout rootView, QuestionFtdFinishLayout finishLayout, TextView tvSolvingTime, SolvedBtnsLayout solvedBtnsLayout) {
        this.rootView = rootView;
        this.finishLayout = finishLayout;
        this.tvSolvingTime = tvSolvingTime;
        this.solvedBtnsLayout = solvedBtnsLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentQuestionFtdFinishBinding inflate(LayoutInflater inflater) {
        // A null parent leaves the root unattached and its layout params unresolved; the caller
        // supplies both when adding the view.
        return inflate(inflater, null, false);
    }

    public static FragmentQuestionFtdFinishBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_question_ftd_finish, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the views in order and fails on the first one missing, naming it.
     */
    public static FragmentQuestionFtdFinishBinding bind(View rootView) {
        int id;
        missingId: {
            // Field names do not match the IDs here: finishLayout comes from layout_finish and
            // solvedBtnsLayout from layout_solved_btns, so renaming an ID in the layout means
            // changing these lines.
            id = R.id.layout_finish;
            QuestionFtdFinishLayout finishLayout = rootView.findViewById(id);
            if (finishLayout == null) {
                break missingId;
            }

            id = R.id.tv_solving_time;
            TextView tvSolvingTime = rootView.findViewById(id);
            if (tvSolvingTime == null) {
                break missingId;
            }

            id = R.id.layout_solved_btns;
            SolvedBtnsLayout solvedBtnsLayout = rootView.findViewById(id);
            if (solvedBtnsLayout == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so the layout's top element must be a
            // ConstraintLayout.
            return new FragmentQuestionFtdFinishBinding((ConstraintLayout) rootView, finishLayout, tvSolvingTime, solvedBtnsLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
