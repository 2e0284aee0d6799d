/*
 * View binding for the item_recycler_loading layout. It exposes a single ProgressBar, pb_loader,
 * next to the root ConstraintLayout. bind throws a NullPointerException naming pb_loader if it is
 * missing, and a ClassCastException if the root is not a ConstraintLayout.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

public final class ItemRecyclerLoadingBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ProgressBar loader;

    private ItemRecyclerLoadingBinding(ConstraintLayout rootView, ProgressBar loader) {
        this.rootView = rootView;
        this.loader = loader;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemRecyclerLoadingBinding inflate(LayoutInflater inflater,
                                                     ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false keeps the returned view as the item root. Attaching
        // is done afterwards only on request.
        View root = inflater.inflate(R.layout.item_recycler_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Only one lookup, so the labeled block has a single exit.
     */
    public static ItemRecyclerLoadingBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.pb_loader;
            ProgressBar loader = rootView.findViewById(id);
            if (loader == null) {
                break missingId;
            }

            // The cast runs only after the loader has been found.
            return new ItemRecyclerLoadingBinding((ConstraintLayout) rootView, loader);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
