/*
 * Gives typed access to the market layout's root and its single list. Both inflate overloads end
 * in bind, which finds the list once and either wraps it with the root or throws naming the
 * missing ID.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

/**
 * Binding for the market screen.
 */
public final class FragmentMarketBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView rvMarket;

    private FragmentMarketBinding(ConstraintLayout rootView, RecyclerView rvMarket) {
        this.rootView = rootView;
        this.rvMarket = rvMarket;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentMarketBinding inflate(LayoutInflater inflater) {
        // A null parent means the root's layout params from the layout are not applied and nothing
        // is attached, leaving both to the caller.
        return inflate(inflater, null, false);
    }

    public static FragmentMarketBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_market, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the views in order and fails on the first one missing, naming it.
     */
    public static FragmentMarketBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.rv_market;
            RecyclerView rvMarket = rootView.findViewById(id);
            if (rvMarket == null) {
                break missingId;
            }

            // The root itself is cast, not looked up, so the layout's top element must be a
            // ConstraintLayout.
            return new FragmentMarketBinding((ConstraintLayout) rootView, rvMarket);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
