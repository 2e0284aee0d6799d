/*
 * Gives typed access to the main menu layout: four text buttons, the start card, two images, a
 * loader, a content group and a custom text-with-arrow view, all under a ConstraintLayout root.
 * inflate builds the tree and passes it to bind, which resolves the ten views once in a fixed
 * order; a screen keeps this instance and reads fields instead of repeating lookups, and every
 * field of a built instance is non-null.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pribevel.customViews.TextWithArrowLayout;
import com.pribevel.picsquiz.R;

/**
 * Binding for the main menu.
 */
public final class FragmentMainBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView btnHelp;

    public final TextView btnPremium;

    public final TextView btnReward;

    public final TextView btnSettings;

    public final LinearLayout contentGroup;

    public final CardView cvStart;

    public final ImageView ivDbType;

    public final ImageView ivPremium;

    public final ProgressBar loader;

    public final TextWithArrowLayout twChangeDbType;

    private FragmentMainBinding(ConstraintLayout rootView, TextView btnHelp, TextView btnPremium,
                                TextView btnReward, TextView btnSettings, LinearLayout contentGroup,
                                CardView cvStart, ImageView ivDbType, ImageView ivPremium,
                                ProgressBar loader, TextWithArrowLayout twChangeDbType) {
        this.rootView = rootView;
        this.btnHelp = btnHelp;
        this.btnPremium = btnPremium;
        this.btnReward = btnReward;
        this.btnSettings = btnSettings;
        this.contentGroup = contentGroup;
        this.cvStart = cvStart;
        this.ivDbType = ivDbType;
        this.ivPremium = ivPremium;
        this.loader = loader;
        this.twChangeDbType = twChangeDbType;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching lets parent lend its layout params to the root; the flag
        // then decides attachment, and a true flag with a null parent fails in addView.
        View root = inflater.inflate(R.layout.fragment_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMainBinding bind(View rootView) {
        int id;
        // The labeled block turns every missing view into a single exit: break skips the return
        // and reaches the throw below, with id left at the lookup that failed.
        missingId: {
            // The order of these lookups fixes which ID the error reports; for example, if both
            // btn_help and loader were absent, only btn_help would be named, since the scan stops
            // at the first miss.
            id = R.id.btn_help;
            TextView btnHelp = rootView.findViewById(id);
            if (btnHelp == null) {
                break missingId;
            }

            id = R.id.btn_premium;
            TextView btnPremium = rootView.findViewById(id);
            if (btnPremium == null) {
                break missingId;
            }

            id = R.id.btn_reward;
            TextView btnReward = rootView.findViewById(id);
            if (btnReward == null) {
                break missingId;
            }

            id = R.id.btn_settings;
            TextView btnSettings = rootView.findViewById(id);
            if (btnSettings == null) {
                break missingId;
            }

            id = R.id.content_group;
            LinearLayout contentGroup = rootView.findViewById(id);
            if (contentGroup == null) {
                break missingId;
            }

            id = R.id.cv_start;
            CardView cvStart = rootView.findViewById(id);
            if (cvStart == null) {
                break missingId;
            }

            id = R.id.iv_db_type;
            ImageView ivDbType = rootView.findViewById(id);
            if (ivDbType == null) {
                break missingId;
            }

            id = R.id.iv_premium;
            ImageView ivPremium = rootView.findViewById(id);
            if (ivPremium == null) {
                break missingId;
            }

            id = R.id.loader;
            ProgressBar loader = rootView.findViewById(id);
            if (loader == null) {
                break missingId;
            }

            id = R.id.tw_change_db_type;
            // The custom view type is matched by the declared variable type; if the layout holds a
            // different view class under this ID, the assignment throws ClassCastException rather
            // than breaking to the error.
            TextWithArrowLayout twChangeDbType = rootView.findViewById(id);
            if (twChangeDbType == null) {
                break missingId;
            }

            // Reached only after all ten checks passed, so the constructor never sees a null view.
            return new FragmentMainBinding((ConstraintLayout) rootView, btnHelp, btnPremium,
                                           btnReward, btnSettings, contentGroup, cvStart, ivDbType,
                                           ivPremium, loader, twChangeDbType);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
