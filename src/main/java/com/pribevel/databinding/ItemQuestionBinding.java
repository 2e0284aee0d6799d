/*
 * View binding for the item_question layout, whose root is a FrameLayout. It exposes a
 * MaterialCardView, badge and checked ImageViews, a QuestionImageLayout, the root again as
 * container, and a nested binding created by ViewDarkBinding.bind from the view_dark view. bind
 * checks cv_question, iv_badge, iv_checked, layout_question_image and view_dark in that order and
 * throws a NullPointerException naming the first one not found.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.pribevel.customViews.QuestionImageLayout;
import com.pribevel.picsquiz.R;

public final class ItemQuestionBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final MaterialCardView questionCard;

    public final ImageView badgeIcon;

    public final ImageView checkedIcon;

    public final QuestionImageLayout questionImage;

    /**
     * Same object as rootView. This field and getRoot return one view.
     */
    public final FrameLayout container;

    /**
     * A binding object rather than a View. Reach the underlying view through this binding.
     */
    public final ViewDarkBinding darkOverlay;

    private ItemQuestionBinding(FrameLayout rootView, MaterialCardView questionCard,
                                ImageView badgeIcon, ImageView checkedIcon,
                                QuestionImageLayout questionImage, FrameLayout container,
                                ViewDarkBinding darkOverlay) {
        this.rootView = rootView;
        this.questionCard = questionCard;
        this.badgeIcon = badgeIcon;
        this.checkedIcon = checkedIcon;
        this.questionImage = questionImage;
        this.container = container;
        this.darkOverlay = darkOverlay;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ItemQuestionBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                              boolean attachToParent) {
        // Inflated detached and attached manually, so bind always gets the item's FrameLayout
        // root.
        View root = inflater.inflate(R.layout.item_question, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Stops at the first missing view. For example, a layout lacking iv_checked reports that id,
     * even if view_dark is also absent.
     */
    public static ItemQuestionBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.cv_question;
            MaterialCardView questionCard = rootView.findViewById(id);
            if (questionCard == null) {
                break missingId;
            }

            id = R.id.iv_badge;
            ImageView badgeIcon = rootView.findViewById(id);
            if (badgeIcon == null) {
                break missingId;
            }

            id = R.id.iv_checked;
            ImageView checkedIcon = rootView.findViewById(id);
            if (checkedIcon == null) {
                break missingId;
            }

            id = R.id.layout_question_image;
            QuestionImageLayout questionImage = rootView.findViewById(id);
            if (questionImage == null) {
                break missingId;
            }

            // The root must be a FrameLayout. This cast happens before view_dark is checked, so a
            // wrong root type throws ClassCastException first.
            FrameLayout container = (FrameLayout) rootView;

            id = R.id.view_dark;
            // Found as a plain View because only the nested binding needs its concrete type.
            View darkOverlay = rootView.findViewById(id);
            if (darkOverlay == null) {
                break missingId;
            }
            // The nested bind runs only after view_dark has been found, and any failure inside it
            // comes from ViewDarkBinding.bind, not from this block.
            ViewDarkBinding viewDarkBinding = ViewDarkBinding.bind(darkOverlay);

            return new ItemQuestionBinding((FrameLayout) rootView, questionCard, badgeIcon, checkedIcon,
                    questionImage, container, viewDarkBinding);
        }
        // Builds the message from the id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
