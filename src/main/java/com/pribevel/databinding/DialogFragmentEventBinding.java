/*
 * View binding for the dialog_fragment_event layout. bind requires seven views: cv_double_up,
 * iv_close, rays_anim_view, tv_next_question, tv_reward_amount, tv_sub_title and tv_title, checked
 * in that order. The constructor keeps five of them as fields: the card, the close icon, the
 * reward amount, the subtitle and the title. The root ConstraintLayout, the LottieAnimationView
 * and the next-question TextView are passed in but not stored, so they are reachable only through
 * the view tree.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.pribevel.picsquiz.R;

public final class DialogFragmentEventBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final CardView doubleUpCard;

    public final ImageView closeButton;

    public final TextView rewardAmount;

    public final TextView subtitle;

    public final TextView title;

    /**
     * Nine arguments in all. base, raysAnimView and nextQuestion are dropped after construction.
     */
    private DialogFragmentEventBinding(ConstraintLayout rootView,
                                       CardView doubleUpCard, ImageView closeButton,
                                       ConstraintLayout base,
                                       LottieAnimationView raysAnimView,
                                       TextView nextQuestion, TextView rewardAmount,
                                       TextView subtitle, TextView title) {
        this.rootView = rootView;
        this.doubleUpCard = doubleUpCard;
        this.closeButton = closeButton;
        this.rewardAmount = rewardAmount;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DialogFragmentEventBinding inflate(LayoutInflater inflater,
                                                     ViewGroup parent, boolean attachToParent) {
        // Always inflated with attach set to false, then added to parent by hand if asked, so bind
        // runs on the inflated root.
        View root = inflater.inflate(R.layout.dialog_fragment_event, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Any missing view ends the search at once, and the resulting NullPointerException names only
     * that first missing id.
     */
    public static DialogFragmentEventBinding bind(View rootView) {
        int id;
        missingId: {
            // Each id assignment precedes its lookup so the failure path can report it.
            id = R.id.cv_double_up;
            CardView doubleUpCard = rootView.findViewById(id);
            if (doubleUpCard == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView closeButton = rootView.findViewById(id);
            if (closeButton == null) {
                break missingId;
            }

            // The root is cast here, between lookups. A root that is not a ConstraintLayout throws
            // ClassCastException once the card and close icon are found, before the remaining
            // views are checked.
            ConstraintLayout base = (ConstraintLayout) rootView;

            id = R.id.rays_anim_view;
            // The animation view must be present even though the binding keeps no field for it.
            LottieAnimationView raysAnimView = rootView.findViewById(id);
            if (raysAnimView == null) {
                break missingId;
            }

            // Required as well, and likewise not stored.
            id = R.id.tv_next_question;
            TextView nextQuestion = rootView.findViewById(id);
            if (nextQuestion == null) {
                break missingId;
            }

            id = R.id.tv_reward_amount;
            TextView rewardAmount = rootView.findViewById(id);
            if (rewardAmount == null) {
                break missingId;
            }

            id = R.id.tv_sub_title;
            TextView subtitle = rootView.findViewById(id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // The root is cast again here. It is the same object as base.
            return new DialogFragmentEventBinding((ConstraintLayout) rootView, doubleUpCard, closeButton,
                    base, raysAnimView, nextQuestion, rewardAmount, subtitle, title);
        }
        // For example, if only tv_sub_title is absent, the message carries that id's resource
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
