/*
 * Gives typed access to the multiple-choice question layout: the question card, feedback image
 * layout, taps row, an included category section wrapped in its own binding, the answers list, the
 * helps row, a tutorial hand image and a tutorial frame. Both inflate overloads end in bind, which
 * checks the required views in a fixed order and throws on the first missing one; tutorialFrame is
 * looked up without a check, while the other views are checked before construction.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pribevel.customViews.HelpsLayout;
import com.pribevel.customViews.QuestionImageLayout;
import com.pribevel.customViews.TapsLayout;
import com.pribevel.picsquiz.R;

/**
 * Binding for the multiple-choice question screen.
 */
public final class FragmentQuestionMcBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final CardView cvQuestion;

    public final QuestionImageLayout questionFeedback;

    public final TapsLayout tapsLayout;

    /**
     * A nested binding rather than a view: it wraps the included category section found under
     * layout_category.
     */
    public final LayoutCategoryBinding layoutCategory;

    public final RecyclerView rvAnswers;

    public final HelpsLayout helpsLayout;

    public final ImageView ivTutorialHand;

    /**
     * Callers must null-check this before use, since bind stores whatever the lookup returns.
     */
    @Nullable
    public final View tutorialFrame;

    private FragmentQuestionMcBinding(ConstraintLayout rootView, CardView cvQuestion, QuestionImageLayout questionFeedback, TapsLayout tapsLayout, LayoutCategoryBinding layoutCategory, RecyclerView rvAnswers, HelpsLayout helpsLayout, ImageView ivTutorialHand, View tutorialFrame) {
        this.rootView = rootView;
        this.cvQuestion = cvQuestion;
        this.questionFeedback = questionFeedback;
        this.tapsLayout = tapsLayout;
        this.layoutCategory = layoutCategory;
        this.rvAnswers = rvAnswers;
        this.helpsLayout = helpsLayout;
        this.ivTutorialHand = ivTutorialHand;
        this.tutorialFrame = tutorialFrame;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentQuestionMcBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentQuestionMcBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating unattached lets parent supply layout params; attachment follows the flag and a
        // true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_question_mc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the views in order and fails on the first one missing, naming it.
     */
    public static FragmentQuestionMcBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.cv_question;
            CardView cvQuestion = rootView.findViewById(id);
            if (cvQuestion == null) {
                break missingId;
            }

            id = R.id.question_feedback;
            QuestionImageLayout questionFeedback = rootView.findViewById(id);
            if (questionFeedback == null) {
                break missingId;
            }

            id = R.id.taps_layout;
            TapsLayout tapsLayout = rootView.findViewById(id);
            if (tapsLayout == null) {
                break missingId;
            }

            // The included section is found as a plain View and passed to
            // LayoutCategoryBinding.bind, which runs after the first three checks and before
            // rv_answers is looked up.
            id = R.id.layout_category;
            View layoutCategoryView = rootView.findViewById(id);
            if (layoutCategoryView == null) {
                break missingId;
            }
            LayoutCategoryBinding layoutCategory = LayoutCategoryBinding.bind(layoutCategoryView);

            id = R.id.rv_answers;
            RecyclerView rvAnswers = rootView.findViewById(id);
            if (rvAnswers == null) {
                break missingId;
            }

            id = R.id.helps_layout;
            HelpsLayout helpsLayout = rootView.findViewById(id);
            if (helpsLayout == null) {
                break missingId;
            }

            id = R.id.iv_tutorial_hand;
            ImageView ivTutorialHand = rootView.findViewById(id);
            if (ivTutorialHand == null) {
                break missingId;
            }

            // Only some layout variants hold it, so it may be null.
            View tutorialFrame = rootView.findViewById(R.id.tutorial_frame);

            // tutorialFrame is passed exactly as found; every other view reaching this call has
            // passed its check.
            return new FragmentQuestionMcBinding((ConstraintLayout) rootView, cvQuestion, questionFeedback, tapsLayout, layoutCategory, rvAnswers, helpsLayout, ivTutorialHand, tutorialFrame);
        }
        // id holds the last ID tried, which can only be a required one because the tutorial_frame
        // lookup never sets id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
