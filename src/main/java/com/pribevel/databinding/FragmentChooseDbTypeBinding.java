/*
 * Gives typed access to the continue button and the RecyclerView of fragment_choose_db_type.
 * inflate expands the layout and hands the root to bind. bind finds btn_continue and then
 * rv_db_types, throws for the first one absent, and otherwise returns the binding.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

/**
 * Binding for the first-launch language chooser, with the list and the continue button.
 */
public final class FragmentChooseDbTypeBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView btnContinue;

    public final RecyclerView rvDbTypes;

    private FragmentChooseDbTypeBinding(ConstraintLayout rootView, TextView btnContinue,
                                        RecyclerView rvDbTypes) {
        this.rootView = rootView;
        this.btnContinue = btnContinue;
        this.rvDbTypes = rvDbTypes;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentChooseDbTypeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached and added by hand, so bind sees the layout root; parent, if given,
        // only supplies LayoutParams.
        View root = inflater.inflate(R.layout.fragment_choose_db_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentChooseDbTypeBinding bind(View rootView) {
        int id;
        missingId: {
            // If both views are missing, the error names btn_continue, because it is looked up
            // first and the break skips rv_db_types.
            id = R.id.btn_continue;
            TextView btnContinue = rootView.findViewById(id);
            if (btnContinue == null) {
                break missingId;
            }

            id = R.id.rv_db_types;
            RecyclerView rvDbTypes = rootView.findViewById(id);
            if (rvDbTypes == null) {
                break missingId;
            }

            // This cast requires the layout root to be a ConstraintLayout.
            return new FragmentChooseDbTypeBinding((ConstraintLayout) rootView, btnContinue,
                                                   rvDbTypes);
        }
        // Reached only by a break; the id is turned into its package:type/name form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
