/*
 * View binding for the item_level_mc_open layout. It exposes eight children of the root
 * ConstraintLayout: an action card, a completion icon, a progress bar and five TextViews for the
 * action, level number, question count, result and timer. inflate always creates a detached tree,
 * attaches it only when asked, and hands the root to bind. bind looks up the eight ids in a fixed
 * order and stops at the first one absent, throwing a NullPointerException that carries its
 * resource name. Every view found is kept, so every field is non-null once binding succeeds.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.pribevel.picsquiz.R;

public final class ItemLevelMcOpenBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final MaterialCardView cvAction;

    public final ImageView ivComplete;

    public final ProgressBar progressBar;

    public final TextView tvAction;

    public final TextView tvLevelNum;

    public final TextView tvQuestionsCount;

    public final TextView tvResult;

    public final TextView tvTimer;

    /**
     * Arguments are stored in order: actionCard to cvAction, completeIcon to ivComplete,
     * progressBar, actionText to tvAction, levelNumber to tvLevelNum, questionsCount to
     * tvQuestionsCount, resultText to tvResult and timerText to tvTimer.
     */
    private ItemLevelMcOpenBinding(ConstraintLayout rootView,
                                   MaterialCardView actionCard, ImageView completeIcon,
                                   ProgressBar progressBar, TextView actionText,
                                   TextView levelNumber, TextView questionsCount,
                                   TextView resultText, TextView timerText) {
        this.rootView = rootView;
        this.cvAction = actionCard;
        this.ivComplete = completeIcon;
        this.progressBar = progressBar;
        this.tvAction = actionText;
        this.tvLevelNum = levelNumber;
        this.tvQuestionsCount = questionsCount;
        this.tvResult = resultText;
        this.tvTimer = timerText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemLevelMcOpenBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent, boolean attachToParent) {
        // attachToParent is handled after inflation rather than by the inflater, so parent is used
        // only for layout params and, when attaching, as the container.
        View root = inflater.inflate(R.layout.item_level_mc_open, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookup order is cv_action, iv_complete, progress_bar, tv_action, tv_level_num,
     * tv_questions_count, tv_result, tv_timer. If both iv_complete and tv_timer are missing, the
     * error names iv_complete.
     */
    public static ItemLevelMcOpenBinding bind(View rootView) {
        int id;
        // The labeled block turns each failed lookup into a single jump to the error path, with id
        // already set to the failing view.
        missingId: {
            id = R.id.cv_action;
            MaterialCardView actionCard = rootView.findViewById(id);
            if (actionCard == null) {
                break missingId;
            }

            id = R.id.iv_complete;
            ImageView completeIcon = rootView.findViewById(id);
            if (completeIcon == null) {
                break missingId;
            }

            // The progress bar is required like the other views. A layout without it cannot be
            // bound.
            id = R.id.progress_bar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tv_action;
            TextView actionText = rootView.findViewById(id);
            if (actionText == null) {
                break missingId;
            }

            id = R.id.tv_level_num;
            TextView levelNumber = rootView.findViewById(id);
            if (levelNumber == null) {
                break missingId;
            }

            id = R.id.tv_questions_count;
            TextView questionsCount = rootView.findViewById(id);
            if (questionsCount == null) {
                break missingId;
            }

            id = R.id.tv_result;
            TextView resultText = rootView.findViewById(id);
            if (resultText == null) {
                break missingId;
            }

            // The last check. Passing it means all eight views exist.
            id = R.id.tv_timer;
            TextView timerText = rootView.findViewById(id);
            if (timerText == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException after
            // all lookups have succeeded.
            return new ItemLevelMcOpenBinding((ConstraintLayout) rootView, actionCard, completeIcon,
                    progressBar, actionText, levelNumber, questionsCount, resultText, timerText);
        }
        // Resolves the failing id to its resource name so the message identifies the view in the
        // layout XML.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
