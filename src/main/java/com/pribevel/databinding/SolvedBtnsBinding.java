/*
 * Wraps the buttons shown once a question is solved: a ConstraintLayout root with a CardView, an
 * ImageView and two TextViews. inflate builds the tree, and bind resolves each view once in a
 * fixed order. A binding therefore exists only when all four views are present.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

/**
 * Binding for the buttons shown after a question is solved.
 */
public final class SolvedBtnsBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final CardView cvNextQuestion;

    public final ImageView ivBonusVideo;

    public final TextView tvNextQuestion;

    public final TextView tvNoThanks;

    private SolvedBtnsBinding(ConstraintLayout rootView, CardView cvNextQuestion,
                              ImageView ivBonusVideo, TextView tvNextQuestion,
                              TextView tvNoThanks) {
        this.rootView = rootView;
        this.cvNextQuestion = cvNextQuestion;
        this.ivBonusVideo = ivBonusVideo;
        this.tvNextQuestion = tvNextQuestion;
        this.tvNoThanks = tvNoThanks;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent, the root is neither attached nor given layout params from a parent.
     */
    public static SolvedBtnsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent but never attaches there. A true attachToParent then adds the root
     * by hand, which needs parent to be non-null.
     */
    public static SolvedBtnsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.solved_btns, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SolvedBtnsBinding bind(View rootView) {
        int id;
        missingId: {
            // Each lookup sets id first, so if it returns null the break carries that id to the
            // message. For example, a layout missing tv_no_thanks fails after the first three
            // lookups succeed.
            id = R.id.cv_next_question;
            CardView cvNextQuestion = rootView.findViewById(id);
            if (cvNextQuestion == null) {
                break missingId;
            }

            id = R.id.iv_bonus_video;
            ImageView ivBonusVideo = rootView.findViewById(id);
            if (ivBonusVideo == null) {
                break missingId;
            }

            id = R.id.tv_next_question;
            TextView tvNextQuestion = rootView.findViewById(id);
            if (tvNextQuestion == null) {
                break missingId;
            }

            id = R.id.tv_no_thanks;
            TextView tvNoThanks = rootView.findViewById(id);
            if (tvNoThanks == null) {
                break missingId;
            }

            // A root of any type other than ConstraintLayout fails this cast.
            return new SolvedBtnsBinding((ConstraintLayout) rootView, cvNextQuestion, ivBonusVideo,
                                         tvNextQuestion, tvNoThanks);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
