/*
 * Holds the views of the find-the-differences helps row, typed as the layout declares them: three
 * TextViews, a LinearLayout of points and a HeartView under a ConstraintLayout root. Both inflate
 * overloads build the tree and pass it to bind, which looks each child up once and stores the
 * reference. Callers then reach the views as fields without searching the tree again. A layout
 * that lacks any of the five ids fails at bind time rather than later.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pribevel.customViews.HeartView;
import com.pribevel.picsquiz.R;

/**
 * Binding for the find-the-differences helps row: hint, video, wheel, heart and found points.
 */
public final class FtdLayoutBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView button;

    public final TextView layoutLuckyWheel;

    public final LinearLayout layoutPoints;

    public final TextView layoutVideo;

    public final HeartView viewHeart;

    private FtdLayoutBinding(ConstraintLayout rootView, TextView button, TextView layoutLuckyWheel,
                             LinearLayout layoutPoints, TextView layoutVideo,
                             HeartView viewHeart) {
        this.rootView = rootView;
        this.button = button;
        this.layoutLuckyWheel = layoutLuckyWheel;
        this.layoutPoints = layoutPoints;
        this.layoutVideo = layoutVideo;
        this.viewHeart = viewHeart;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root is not attached and gets no layout params from a parent.
     */
    public static FtdLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FtdLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.ftd_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order, and id always holds the id tried last. When a lookup returns
     * null, the break leaves id naming that view. For example, a missing layout_points is reported
     * even if view_heart is missing too.
     */
    public static FtdLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.button;
            TextView button = rootView.findViewById(id);
            if (button == null) {
                break missingId;
            }

            id = R.id.layout_lucky_wheel;
            TextView layoutLuckyWheel = rootView.findViewById(id);
            if (layoutLuckyWheel == null) {
                break missingId;
            }

            id = R.id.layout_points;
            LinearLayout layoutPoints = rootView.findViewById(id);
            if (layoutPoints == null) {
                break missingId;
            }

            id = R.id.layout_video;
            TextView layoutVideo = rootView.findViewById(id);
            if (layoutVideo == null) {
                break missingId;
            }

            id = R.id.view_heart;
            HeartView viewHeart = rootView.findViewById(id);
            if (viewHeart == null) {
                break missingId;
            }

            // The cast needs the layout's root to be a ConstraintLayout; any other root type
            // throws ClassCastException here.
            return new FtdLayoutBinding((ConstraintLayout) rootView, button, layoutLuckyWheel,
                                        layoutPoints, layoutVideo, viewHeart);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
