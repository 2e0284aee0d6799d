package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

/**
 * Binding for the find-the-differences fail view; it has no child views.
 */
public final class FailLayoutBinding implements ViewBinding {
    private final FrameLayout rootView;

    private FailLayoutBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent and without attaching.
     */
    public static FailLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached because attaching would make inflate return the parent, not this root.
     */
    public static FailLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached and adds to the parent only if asked.
        View root = inflater.inflate(R.layout.fail_layout, parent, false);
        // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FailLayoutBinding bind(View rootView) {
        // No child view is looked up, so the only check is for null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
        return new FailLayoutBinding((FrameLayout) rootView);
    }
}
