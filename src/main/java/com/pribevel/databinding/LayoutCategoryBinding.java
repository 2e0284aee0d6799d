/*
 * View binding for the layout_category layout. It exposes the tv_category TextView next to the
 * root ConstraintLayout. bind casts the root before the lookup and passes it to the constructor a
 * second time as base, which is not stored.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

public final class LayoutCategoryBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView categoryText;

    private LayoutCategoryBinding(ConstraintLayout rootView, ConstraintLayout base,
                                  TextView categoryText) {
        this.rootView = rootView;
        this.categoryText = categoryText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience overload that inflates with no parent, giving a detached root without XML layout
     * params from a parent.
     */
    public static LayoutCategoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        // The parent only provides layout params here. Attaching happens on the next lines, when
        // requested.
        View root = inflater.inflate(R.layout.layout_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Fails with a NullPointerException naming tv_category if the text view is missing.
     */
    public static LayoutCategoryBinding bind(View rootView) {
        int id;
        missingId: {
            // A root of another type throws ClassCastException here, before tv_category is looked
            // up.
            ConstraintLayout base = (ConstraintLayout) rootView;
            id = R.id.tv_category;
            TextView categoryText = rootView.findViewById(id);
            if (categoryText == null) {
                break missingId;
            }

            // base and the first argument are the same object.
            return new LayoutCategoryBinding((ConstraintLayout) rootView, base, categoryText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
