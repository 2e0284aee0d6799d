/*
 * Gives typed access to seven views of dialog_fragment_level_mc_finish: title, message, score,
 * reward amount, two buttons and a progress bar. inflate expands the layout and passes its root to
 * bind, which looks each view up by id. bind then builds the binding, or throws for the first view
 * it cannot find. The constructor is private and the view fields are final, so each instance comes
 * from bind and never changes.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

/**
 * Binding for the dialog that ends a multiple-choice level.
 */
public final class DialogFragmentLevelMcFinishBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView tvTitle;

    public final TextView tvMessage;

    public final TextView tvScore;

    public final TextView tvReward;

    /**
     * Both buttons are typed as TextView, so the views in the layout must be TextView or a
     * subclass.
     */
    public final TextView btnDoubleUp;

    public final TextView btnClose;

    public final ProgressBar progressBar;

    private DialogFragmentLevelMcFinishBinding(ConstraintLayout rootView, TextView tvTitle, TextView tvMessage, TextView tvScore, TextView tvReward, TextView btnDoubleUp, TextView btnClose, ProgressBar progressBar) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.tvMessage = tvMessage;
        this.tvScore = tvScore;
        this.tvReward = tvReward;
        this.btnDoubleUp = btnDoubleUp;
        this.btnClose = btnClose;
        this.progressBar = progressBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the root is built without container LayoutParams and is left detached.
     */
    public static DialogFragmentLevelMcFinishBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogFragmentLevelMcFinishBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The view is inflated unattached and added by hand below, so bind always receives the
        // layout root rather than parent.
        View root = inflater.inflate(R.layout.dialog_fragment_level_mc_finish, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the views in order and fails on the first one missing, naming it.
     */
    public static DialogFragmentLevelMcFinishBinding bind(View rootView) {
        // After any break, id still holds the id whose lookup returned null, and the throw below
        // reports it.
        int id;
        missingId: {
            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_message;
            TextView tvMessage = rootView.findViewById(id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.tv_score;
            TextView tvScore = rootView.findViewById(id);
            if (tvScore == null) {
                break missingId;
            }

            // tvReward is found under tv_reward_amount, so the field name and the layout id
            // differ.
            id = R.id.tv_reward_amount;
            TextView tvReward = rootView.findViewById(id);
            if (tvReward == null) {
                break missingId;
            }

            id = R.id.btn_double_up;
            TextView btnDoubleUp = rootView.findViewById(id);
            if (btnDoubleUp == null) {
                break missingId;
            }

            id = R.id.btn_close;
            TextView btnClose = rootView.findViewById(id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // This cast succeeds only when the layout's root is a ConstraintLayout.
            return new DialogFragmentLevelMcFinishBinding((ConstraintLayout) rootView, tvTitle, tvMessage, tvScore, tvReward, btnDoubleUp, btnClose, progressBar);
        }
        // getResourceName gives the full package:type/name, so the message points at the exact id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
