/*
 * View binding for the activity_main layout. It inflates or takes a root ConstraintLayout, finds
 * the ad container, header view and navigation host container by id, and exposes them as final
 * fields. bind needs every view to be present and throws a NullPointerException naming the first
 * id it could not find, checked in the order adViewContainer, headerView, nav_host_fragment.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.pribevel.customViews.CustomHeaderView;
import com.pribevel.picsquiz.R;

public final class ActivityMainBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final FrameLayout adViewContainer;

    public final CustomHeaderView headerView;

    public final FragmentContainerView navHostFragment;

    private ActivityMainBinding(ConstraintLayout rootView, FrameLayout adViewContainer,
                                CustomHeaderView headerView,
                                FragmentContainerView navHostFragment) {
        this.rootView = rootView;
        this.adViewContainer = adViewContainer;
        this.headerView = headerView;
        this.navHostFragment = navHostFragment;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent. The root is therefore detached and its XML layout params are not
     * applied.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                              boolean attachToParent) {
        // Inflating with attach set to false and adding the view afterwards means bind always gets
        // the inflated root. Letting inflate attach would return the parent instead.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        int id;
        // Each lookup stores its id before testing the result, so a break leaves id holding the
        // view that was missing. The code after the block then reports that id.
        missingId: {
            id = R.id.adViewContainer;
            FrameLayout adViewContainer = rootView.findViewById(id);
            if (adViewContainer == null) {
                break missingId;
            }

            id = R.id.headerView;
            CustomHeaderView headerView = rootView.findViewById(id);
            if (headerView == null) {
                break missingId;
            }

            id = R.id.nav_host_fragment;
            FragmentContainerView navHostFragment = rootView.findViewById(id);
            if (navHostFragment == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new ActivityMainBinding((ConstraintLayout) rootView, adViewContainer, headerView,
                    navHostFragment);
        }
        // getResourceName turns the int id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
