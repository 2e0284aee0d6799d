/*
 * Wraps a label row whose LinearLayout root holds the TextView exposed as tvText; no other child
 * is bound. inflate builds the row, and bind fails with the resource name if tv_text is absent.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

/**
 * Binding for a label with an arrow.
 */
public final class TextWithArrowBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView tvText;

    private TextWithArrowBinding(LinearLayout rootView, TextView tvText) {
        this.rootView = rootView;
        this.tvText = tvText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The row is returned detached, with no layout params from a parent.
     */
    public static TextWithArrowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TextWithArrowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached; a true attachToParent then adds the row by hand and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.text_with_arrow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextWithArrowBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.tv_text;
            TextView tvText = rootView.findViewById(id);
            if (tvText == null) {
                break missingId;
            }

            // Any other root type throws ClassCastException here.
            return new TextWithArrowBinding((LinearLayout) rootView, tvText);
        }
        // Reached only through the break, so id is tv_text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
