/*
 * Holds typed references to six child views of custom_header_view, so callers need no repeated
 * findViewById. inflate builds the view tree and hands its root to bind, which looks each child up
 * by id. bind then returns a binding over them, or throws with the name of the first id it cannot
 * find. The constructor is private and every field is final, so each binding comes from bind and
 * is fixed once built.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

/**
 * Binding for the header bar.
 */
public final class CustomHeaderViewBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView tvBack;

    public final TextView tvTitle;

    public final TextView tvSubTitle;

    public final LinearLayout layoutCoins;

    public final ImageView ivCoin;

    public final TextView tvCoins;

    private CustomHeaderViewBinding(ConstraintLayout rootView, TextView tvBack, TextView tvTitle, TextView tvSubTitle, LinearLayout layoutCoins, ImageView ivCoin, TextView tvCoins) {
        this.rootView = rootView;
        this.tvBack = tvBack;
        this.tvTitle = tvTitle;
        this.tvSubTitle = tvSubTitle;
        this.layoutCoins = layoutCoins;
        this.ivCoin = ivCoin;
        this.tvCoins = tvCoins;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the root gets no LayoutParams from a container and stays detached.
     */
    public static CustomHeaderViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CustomHeaderViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies LayoutParams here; attaching is done below, so bind receives the
        // inflated root and not parent.
        View root = inflater.inflate(R.layout.custom_header_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the views in order and fails on the first one missing, naming it.
     */
    public static CustomHeaderViewBinding bind(View rootView) {
        // Each lookup stores its id here first, so after a break id is the one whose view was not
        // found.
        int id;
        missingId: {
            id = R.id.tv_back;
            TextView tvBack = rootView.findViewById(id);
            if (tvBack == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_sub_title;
            TextView tvSubTitle = rootView.findViewById(id);
            if (tvSubTitle == null) {
                break missingId;
            }

            id = R.id.layout_coins;
            LinearLayout layoutCoins = rootView.findViewById(id);
            if (layoutCoins == null) {
                break missingId;
            }

            id = R.id.iv_coin;
            ImageView ivCoin = rootView.findViewById(id);
            if (ivCoin == null) {
                break missingId;
            }

            id = R.id.tv_coins;
            TextView tvCoins = rootView.findViewById(id);
            if (tvCoins == null) {
                break missingId;
            }

            // The layout's root must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            return new CustomHeaderViewBinding((ConstraintLayout) rootView, tvBack, tvTitle, tvSubTitle, layoutCoins, ivCoin, tvCoins);
        }
        // Reached only by a break; getResourceName gives the package:type/name form used in the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
