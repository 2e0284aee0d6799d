/*
 * View binding for the dialog_fragment_choose_hint layout. bind requires both an rv_hints
 * RecyclerView and a tv_message TextView and throws on the first one missing. Only the
 * RecyclerView is kept as a field next to the root ConstraintLayout.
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

public final class DialogFragmentChooseHintBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView hintsList;

    /**
     * The message argument is accepted but not stored, so callers reach that TextView only through
     * getRoot.
     */
    private DialogFragmentChooseHintBinding(ConstraintLayout rootView,
                                            RecyclerView hintsList, TextView message) {
        this.rootView = rootView;
        this.hintsList = hintsList;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DialogFragmentChooseHintBinding inflate(LayoutInflater inflater,
                                                          ViewGroup parent, boolean attachToParent) {
        // Inflated detached. The root is added to parent only when attachToParent is true, and
        // parent must then be non-null.
        View root = inflater.inflate(R.layout.dialog_fragment_choose_hint, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up rv_hints first and tv_message second. Missing both reports rv_hints, because the
     * first break ends the block.
     */
    public static DialogFragmentChooseHintBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.rv_hints;
            RecyclerView hintsList = rootView.findViewById(id);
            if (hintsList == null) {
                break missingId;
            }

            id = R.id.tv_message;
            TextView message = rootView.findViewById(id);
            if (message == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed.
            return new DialogFragmentChooseHintBinding((ConstraintLayout) rootView, hintsList, message);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
