/*
 * Gives typed access to the find-the-differences question layout, whose root is a LinearLayout
 * rather than a ConstraintLayout. inflate builds the tree and hands it to bind, which finds the
 * board and the helps row in that order and builds the binding only when both exist.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.pribevel.customViews.FtdLayout;
import com.pribevel.customViews.HelpsFtdLayout;
import com.pribevel.picsquiz.R;

/**
 * Binding for a find-the-differences question: the board above, the helps row below.
 */
public final class FragmentQuestionFtdBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final FtdLayout ftdLayout;

    public final HelpsFtdLayout helpsFtdLayout;

    private FragmentQuestionFtdBinding(LinearLayout rootView, FtdLayout ftdLayout,
                                       HelpsFtdLayout helpsFtdLayout) {
        this.rootView = rootView;
        this.ftdLayout = ftdLayout;
        this.helpsFtdLayout = helpsFtdLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentQuestionFtdBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater is told not to attach so parent only supplies layout params; attaching
        // follows the flag and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_question_ftd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentQuestionFtdBinding bind(View rootView) {
        int id;
        // Breaking out of this labeled block skips the return and throws with id set to the failed
        // lookup; if both views are missing, ftd_layout is named.
        missingId: {
            id = R.id.ftd_layout;
            FtdLayout ftdLayout = rootView.findViewById(id);
            if (ftdLayout == null) {
                break missingId;
            }

            id = R.id.helps_ftd_layout;
            HelpsFtdLayout helpsFtdLayout = rootView.findViewById(id);
            if (helpsFtdLayout == null) {
                break missingId;
            }

            // getRoot and the constructor use LinearLayout, so the cast fails with
            // ClassCastException if the layout's top element is changed to another type.
            return new FragmentQuestionFtdBinding((LinearLayout) rootView, ftdLayout,
                                                  helpsFtdLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
