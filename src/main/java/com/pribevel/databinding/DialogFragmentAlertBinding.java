/*
 * View binding for the dialog_fragment_alert layout. It keeps the title, message and two TextViews
 * used as negative and positive actions, next to the root ConstraintLayout. inflate always creates
 * a new view tree and delegates to bind. bind looks up tv_message, tv_negative, tv_positive and
 * tv_title in that order and throws a NullPointerException carrying the resource name of the first
 * one absent.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

public final class DialogFragmentAlertBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView tvMessage;

    public final TextView tvNegative;

    public final TextView tvPositive;

    public final TextView tvTitle;

    /**
     * Parameters map one to one: message to tvMessage, negativeButton to tvNegative,
     * positiveButton to tvPositive, title to tvTitle.
     */
    private DialogFragmentAlertBinding(ConstraintLayout rootView, TextView message,
                                       TextView negativeButton, TextView positiveButton,
                                       TextView title) {
        this.rootView = rootView;
        this.tvMessage = message;
        this.tvNegative = negativeButton;
        this.tvPositive = positiveButton;
        this.tvTitle = title;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No overload without a parent exists here. Pass null with attachToParent false to get a
     * detached root.
     */
    public static DialogFragmentAlertBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                     boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_fragment_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogFragmentAlertBinding bind(View rootView) {
        int id;
        // The id variable is updated before each lookup, so when a view is null the break carries
        // the right id out of the block.
        missingId: {
            id = R.id.tv_message;
            TextView message = rootView.findViewById(id);
            if (message == null) {
                break missingId;
            }

            id = R.id.tv_negative;
            TextView negativeButton = rootView.findViewById(id);
            if (negativeButton == null) {
                break missingId;
            }

            id = R.id.tv_positive;
            TextView positiveButton = rootView.findViewById(id);
            if (positiveButton == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // Reached only when all four views exist. A root that is not a ConstraintLayout fails
            // here with ClassCastException.
            return new DialogFragmentAlertBinding((ConstraintLayout) rootView, message, negativeButton,
                    positiveButton, title);
        }
        // Builds the error from the id's resource name. For example, with no negative view the
        // message ends in the tv_negative entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
