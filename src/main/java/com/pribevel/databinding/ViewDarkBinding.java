package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

/**
 * Binding for the dark cover laid over a question item; the root is the cover itself.
 */
public final class ViewDarkBinding implements ViewBinding {
    private final View rootView;

    private ViewDarkBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ViewDarkBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached and adds to the parent only if asked.
        View root = inflater.inflate(R.layout.view_dark, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewDarkBinding bind(View rootView) {
        // No child view is looked up, so the only check is for null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root is kept as a plain View with no cast, so any root type in the layout works.
        return new ViewDarkBinding(rootView);
    }
}
