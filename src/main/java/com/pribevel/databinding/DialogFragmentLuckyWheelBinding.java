/*
 * Binds the two text buttons of dialog_fragment_lucky_wheel, tv_negative and tv_positive, to final
 * fields. inflate creates the view tree and passes its root to bind. bind checks tv_negative first
 * and then tv_positive, throwing with the name of the first one absent; otherwise it returns the
 * binding.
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
 * Binding for the free-spin dialog, with two text buttons.
 */
public final class DialogFragmentLuckyWheelBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView tvNegative;

    public final TextView tvPositive;

    private DialogFragmentLuckyWheelBinding(LinearLayout rootView, TextView tvNegative,
                                            TextView tvPositive) {
        this.rootView = rootView;
        this.tvNegative = tvNegative;
        this.tvPositive = tvPositive;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogFragmentLuckyWheelBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The view is inflated unattached and added by hand, so the returned root is the layout's
        // own root, not parent.
        View root = inflater.inflate(R.layout.dialog_fragment_lucky_wheel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogFragmentLuckyWheelBinding bind(View rootView) {
        // id records the current lookup, so a break leaves it on the missing view's id; if both
        // views are absent, tv_negative is the one reported.
        int id;
        missingId: {
            id = R.id.tv_negative;
            TextView tvNegative = rootView.findViewById(id);
            if (tvNegative == null) {
                break missingId;
            }

            id = R.id.tv_positive;
            TextView tvPositive = rootView.findViewById(id);
            if (tvPositive == null) {
                break missingId;
            }

            // The layout root must be a LinearLayout, or this cast throws.
            return new DialogFragmentLuckyWheelBinding((LinearLayout) rootView, tvNegative,
                                                       tvPositive);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
