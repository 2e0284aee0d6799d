package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

/**
 * Binding for the splash screen; no view is read from it.
 */
public final class FragmentSplashBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    private FragmentSplashBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentSplashBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached and adds to the parent only if asked.
        View root = inflater.inflate(R.layout.fragment_splash, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentSplashBinding bind(View rootView) {
        // No child view is looked up, so the only check is for null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast expects the layout root to be a ConstraintLayout; another root type throws
        // ClassCastException.
        return new FragmentSplashBinding((ConstraintLayout) rootView);
    }
}
