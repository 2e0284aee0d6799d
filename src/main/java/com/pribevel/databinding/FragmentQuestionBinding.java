/*
 * Gives typed access to the typed-answer question layout: the content area, question card and
 * image, tap hint and taps row, the BlocksKeyboardLayout held as answerLayout, the solved buttons,
 * the helps row and a loader overlay. Both inflate overloads build the tree and defer to bind,
 * which resolves the nine views once in a fixed order; callers then read the fields rather than
 * repeating lookups, and a built instance holds no null view.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pribevel.customViews.HelpsLayout;
import com.pribevel.customViews.QuestionImageLayout;
import com.pribevel.customViews.SolvedBtnsLayout;
import com.pribevel.customViews.TapsLayout;
import com.pribevel.customViews.blocksKeyboard.BlocksKeyboardLayout;
import com.pribevel.picsquiz.R;

/**
 * Binding for the typed-answer question screen.
 */
public final class FragmentQuestionBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * contentLayout is a nested ConstraintLayout found by ID, distinct from rootView, which is the
     * layout's top element.
     */
    public final ConstraintLayout contentLayout;

    public final CardView cvQuestion;

    public final QuestionImageLayout questionImageLayout;

    public final ImageView ivTapHint;

    public final TapsLayout tapsLayout;

    public final BlocksKeyboardLayout answerLayout;

    public final SolvedBtnsLayout solvedBtnsLayout;

    public final HelpsLayout helpsLayout;

    public final FrameLayout loaderLayout;

    private FragmentQuestionBinding(ConstraintLayout rootView, ConstraintLayout contentLayout, CardView cvQuestion,
            QuestionImageLayout questionImageLayout, ImageView ivTapHint, TapsLayout tapsLayout,
            BlocksKeyboardLayout answerLayout, SolvedBtnsLayout solvedBtnsLayout, HelpsLayout helpsLayout,
            FrameLayout loaderLayout) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.cvQuestion = cvQuestion;
        this.questionImageLayout = questionImageLayout;
        this.ivTapHint = ivTapHint;
        this.tapsLayout = tapsLayout;
        this.answerLayout = answerLayout;
        this.solvedBtnsLayout = solvedBtnsLayout;
        this.helpsLayout = helpsLayout;
        this.loaderLayout = loaderLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentQuestionBinding inflate(LayoutInflater inflater) {
        // Passing a null parent skips parent-based layout params and attachment, so the root's own
        // layout width and height attributes are not applied until the caller adds it with params.
        return inflate(inflater, null, false);
    }

    public static FragmentQuestionBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is kept out of the inflater call and handled by addView below; a true
        // flag needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_question, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the views in order and fails on the first one missing, naming it.
     */
    public static FragmentQuestionBinding bind(View rootView) {
        int id;
        // A failed check breaks out of this labeled block to the throw, skipping the return; id
        // still holds the ID just looked up, which is what the error names.
        missingId: {
            id = R.id.content_layout;
            ConstraintLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.cv_question;
            CardView cvQuestion = rootView.findViewById(id);
            if (cvQuestion == null) {
                break missingId;
            }

            id = R.id.question_image_layout;
            QuestionImageLayout questionImageLayout = rootView.findViewById(id);
            if (questionImageLayout == null) {
                break missingId;
            }

            id = R.id.iv_tap_hint;
            ImageView ivTapHint = rootView.findViewById(id);
            if (ivTapHint == null) {
                break missingId;
            }

            id = R.id.taps_layout;
            TapsLayout tapsLayout = rootView.findViewById(id);
            if (tapsLayout == null) {
                break missingId;
            }

            id = R.id.answer_layout;
            // The lookup is typed to BlocksKeyboardLayout; a view of another class under
            // answer_layout makes this assignment throw ClassCastException instead of reaching the
            // missing-ID error.
            BlocksKeyboardLayout answerLayout = rootView.findViewById(id);
            if (answerLayout == null) {
                break missingId;
            }

            id = R.id.solved_btns_layout;
            SolvedBtnsLayout solvedBtnsLayout = rootView.findViewById(id);
            if (solvedBtnsLayout == null) {
                break missingId;
            }

            id = R.id.helps_layout;
            HelpsLayout helpsLayout = rootView.findViewById(id);
            if (helpsLayout == null) {
                break missingId;
            }

            // Checked last, so if loader_layout and, say, helps_layout were both absent the error
            // would name helps_layout.
            id = R.id.loader_layout;
            FrameLayout loaderLayout = rootView.findViewById(id);
            if (loaderLayout == null) {
                break missingId;
            }

            // Runs only once all nine lookups returned non-null.
            return new FragmentQuestionBinding((ConstraintLayout) rootView, contentLayout, cvQuestion,
                    questionImageLayout, ivTapHint, tapsLayout, answerLayout, solvedBtnsLayout, helpsLayout,
                    loaderLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
