/*
 * Gives typed access to five views of this layout: continue and try-again buttons, a heart image,
 * a next-question group and a random emoji text view, under a ConstraintLayout root. inflate
 * creates the tree and passes it to bind, which resolves the five views in a fixed order and
 * builds the binding only when all are present, so no field of a built instance is null.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

/**
 * Binding for the screen shown when the lives of a find-the-differences question run out.
 */
public final class FragmentQuestionFtdFailBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView bContinue;

    public final TextView btnTryAgain;

    public final ImageView ivHeart;

    public final LinearLayout nextQuestionGroup;

    public final TextView randomEmojiTv;

    private FragmentQuestionFtdFailBinding(ConstraintLayout rootView, TextView bContinue,
                                           TextView btnTryAgain, ImageView ivHeart,
                                           LinearLayout nextQuestionGroup,
                                           TextView randomEmojiTv) {
        this.rootView = rootView;
        this.bContinue = bContinue;
        this.btnTryAgain = btnTryAgain;
        this.ivHeart = ivHeart;
        this.nextQuestionGroup = nextQuestionGroup;
        this.randomEmojiTv = randomEmojiTv;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentQuestionFtdFailBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so parent contributes only layout params; addView runs below only
        // for a true flag, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_question_ftd_fail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentQuestionFtdFailBinding bind(View rootView) {
        int id;
        // Any null lookup breaks to the throw after this labeled block, bypassing the constructor;
        // id then names the view that failed.
        missingId: {
            // Order matters for the report: with b_continue and random_emoji_tv both absent, only
            // b_continue appears in the exception.
            id = R.id.b_continue;
            TextView bContinue = rootView.findViewById(id);
            if (bContinue == null) {
                break missingId;
            }

            id = R.id.btn_try_again;
            TextView btnTryAgain = rootView.findViewById(id);
            if (btnTryAgain == null) {
                break missingId;
            }

            id = R.id.iv_heart;
            ImageView ivHeart = rootView.findViewById(id);
            if (ivHeart == null) {
                break missingId;
            }

            id = R.id.next_question_group;
            LinearLayout nextQuestionGroup = rootView.findViewById(id);
            if (nextQuestionGroup == null) {
                break missingId;
            }

            id = R.id.random_emoji_tv;
            TextView randomEmojiTv = rootView.findViewById(id);
            if (randomEmojiTv == null) {
                break missingId;
            }

            // The root is cast, so the layout's top element must be a ConstraintLayout or this
            // throws ClassCastException.
            return new FragmentQuestionFtdFailBinding((ConstraintLayout) rootView, bContinue,
                                                      btnTryAgain, ivHeart, nextQuestionGroup,
                                                      randomEmojiTv);
        }
        // The numeric ID is turned back into its resource name so the exception message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
