/*
 * Binds the two text views of dialog_fragment_welcome, message_view and reward_button, to final
 * fields. inflate expands the layout and gives its root to bind. bind checks the views in that
 * order and returns a binding, or throws with the name of the first id it cannot find.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

/**
 * Binding for the welcome dialog, with the bonus message and the reward button.
 */
public final class DialogFragmentWelcomeBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView messageView;

    public final TextView rewardButton;

    private DialogFragmentWelcomeBinding(LinearLayout rootView, TextView messageView,
                                         TextView rewardButton) {
        this.rootView = rootView;
        this.messageView = messageView;
        this.rewardButton = rewardButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogFragmentWelcomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The view is inflated without attaching and added to parent below, so bind receives the
        // layout root; parent otherwise only supplies LayoutParams.
        View root = inflater.inflate(R.layout.dialog_fragment_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogFragmentWelcomeBinding bind(View rootView) {
        // If both views are missing, only message_view is reported, because it is looked up first
        // and the break skips the second lookup.
        int id;
        missingId: {
            id = R.id.message_view;
            TextView messageView = rootView.findViewById(id);
            if (messageView == null) {
                break missingId;
            }

            id = R.id.reward_button;
            TextView rewardButton = rootView.findViewById(id);
            if (rewardButton == null) {
                break missingId;
            }

            // The layout root must be a LinearLayout for this cast.
            return new DialogFragmentWelcomeBinding((LinearLayout) rootView, messageView,
                                                    rewardButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
