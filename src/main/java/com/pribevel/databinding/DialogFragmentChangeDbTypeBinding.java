/*
 * View binding for the dialog_fragment_change_db_type layout. It exposes its only required child,
 * a RecyclerView with id rv_db_types, next to the root ConstraintLayout.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

public final class DialogFragmentChangeDbTypeBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView dbTypesList;

    private DialogFragmentChangeDbTypeBinding(ConstraintLayout rootView,
                                              RecyclerView dbTypesList) {
        this.rootView = rootView;
        this.dbTypesList = dbTypesList;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DialogFragmentChangeDbTypeBinding inflate(LayoutInflater inflater,
                                                            ViewGroup parent, boolean attachToParent) {
        // Always inflates detached and then attaches manually, so bind sees the dialog's own root.
        View root = inflater.inflate(R.layout.dialog_fragment_change_db_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds the list under the given root. A missing list throws a NullPointerException naming
     * rv_db_types. A found list with a non-ConstraintLayout root throws ClassCastException
     * instead.
     */
    public static DialogFragmentChangeDbTypeBinding bind(View rootView) {
        int id;
        missingId: {
            // The id is set first so the error path can name it.
            id = R.id.rv_db_types;
            RecyclerView dbTypesList = rootView.findViewById(id);
            if (dbTypesList == null) {
                break missingId;
            }

            return new DialogFragmentChangeDbTypeBinding((ConstraintLayout) rootView, dbTypesList);
        }
        // Only this one lookup can break out, so any failure here refers to rv_db_types.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
