/*
 * Wraps dialog_fragment_loading and exposes its one text view as message. inflate builds the tree
 * and passes the root to bind, which checks for tv_message and throws with that id's name when it
 * is absent.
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
 * Binding for the loading dialog, with its message.
 */
public final class DialogFragmentLoadingBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Looked up under tv_message, not under an id named message.
     */
    public final TextView message;

    private DialogFragmentLoadingBinding(LinearLayout rootView, TextView message) {
        this.rootView = rootView;
        this.message = message;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogFragmentLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated unattached, so bind sees the layout root; parent, if given, only
        // supplies LayoutParams.
        View root = inflater.inflate(R.layout.dialog_fragment_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogFragmentLoadingBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.tv_message;
            TextView message = rootView.findViewById(id);
            if (message == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed.
            return new DialogFragmentLoadingBinding((LinearLayout) rootView, message);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
