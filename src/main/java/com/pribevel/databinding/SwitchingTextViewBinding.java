/*
 * Wraps the status line: a LinearLayout root with one TextView for the message and one for the
 * dots. inflate builds the tree, and bind resolves both text views once, failing with the missing
 * view's resource name. Callers then reach each part through its own field.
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
 * Binding for a status message with its running dots.
 */
public final class SwitchingTextViewBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView tvConnectionStatus;

    public final TextView tvDots;

    private SwitchingTextViewBinding(LinearLayout rootView, TextView tvConnectionStatus,
                                     TextView tvDots) {
        this.rootView = rootView;
        this.tvConnectionStatus = tvConnectionStatus;
        this.tvDots = tvDots;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passing null leaves the root detached and with no layout params from a parent.
     */
    public static SwitchingTextViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent, because the root is added to it by hand.
     */
    public static SwitchingTextViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.switching_text_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SwitchingTextViewBinding bind(View rootView) {
        int id;
        missingId: {
            // The message view is looked up first, so a layout lacking both ids reports
            // tv_connection_status.
            id = R.id.tv_connection_status;
            TextView tvConnectionStatus = rootView.findViewById(id);
            if (tvConnectionStatus == null) {
                break missingId;
            }

            id = R.id.tv_dots;
            TextView tvDots = rootView.findViewById(id);
            if (tvDots == null) {
                break missingId;
            }

            // Needs a LinearLayout root; any other type throws ClassCastException.
            return new SwitchingTextViewBinding((LinearLayout) rootView, tvConnectionStatus,
                                                tvDots);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
