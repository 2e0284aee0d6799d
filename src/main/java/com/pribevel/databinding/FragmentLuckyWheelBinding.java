/*
 * Gives typed access to the lucky wheel layout: the wheel, the start and stop controls, the spins
 * counter and its row, and the empty-spins view. Inflate creates the tree and defers to bind,
 * which looks the six views up in a fixed order and stops at the first one absent; an instance is
 * built only when all six are found, so a held binding never has a null field.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;
import rubikstudio.library.LuckyWheelView;

/**
 * Binding for the lucky wheel screen. The root must stay a ConstraintLayout, since the wheel sizing
 * clones and applies its constraints.
 */
public final class FragmentLuckyWheelBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final LinearLayout emptySpinsView;

    public final LuckyWheelView luckyWheel;

    public final TextView spinsCounter;

    public final LinearLayout spinsLayout;

    public final TextView startButton;

    public final TextView stopButton;

    private FragmentLuckyWheelBinding(ConstraintLayout rootView, LinearLayout emptySpinsView,
                                      LuckyWheelView luckyWheel, TextView spinsCounter,
                                      LinearLayout spinsLayout, TextView startButton,
                                      TextView stopButton) {
        this.rootView = rootView;
        this.emptySpinsView = emptySpinsView;
        this.luckyWheel = luckyWheel;
        this.spinsCounter = spinsCounter;
        this.spinsLayout = spinsLayout;
        this.startButton = startButton;
        this.stopButton = stopButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentLuckyWheelBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // False is passed so the inflater only uses parent for layout params; attaching is done
        // below and only when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_lucky_wheel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentLuckyWheelBinding bind(View rootView) {
        int id;
        // Each check that fails breaks out of this labeled block, skipping the constructor call
        // and falling to the throw with id still set to that view's ID.
        missingId: {
            id = R.id.empty_spins_view;
            LinearLayout emptySpinsView = rootView.findViewById(id);
            if (emptySpinsView == null) {
                break missingId;
            }

            // Lookups run in this order, so when several views are absent the error names only the
            // earliest; for example, the empty-spins view is reported before the wheel.
            id = R.id.lucky_wheel;
            LuckyWheelView luckyWheel = rootView.findViewById(id);
            if (luckyWheel == null) {
                break missingId;
            }

            id = R.id.spins_counter;
            TextView spinsCounter = rootView.findViewById(id);
            if (spinsCounter == null) {
                break missingId;
            }

            id = R.id.spins_layout;
            LinearLayout spinsLayout = rootView.findViewById(id);
            if (spinsLayout == null) {
                break missingId;
            }

            id = R.id.start_button;
            TextView startButton = rootView.findViewById(id);
            if (startButton == null) {
                break missingId;
            }

            id = R.id.stop_button;
            TextView stopButton = rootView.findViewById(id);
            if (stopButton == null) {
                break missingId;
            }

            // The root is cast rather than searched for, so the layout's top element itself must
            // be a ConstraintLayout or this throws ClassCastException.
            return new FragmentLuckyWheelBinding((ConstraintLayout) rootView, emptySpinsView,
                                                 luckyWheel, spinsCounter, spinsLayout, startButton,
                                                 stopButton);
        }
        // getResourceName turns the numeric ID into its package:type/name form so the exception
        // shows which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
