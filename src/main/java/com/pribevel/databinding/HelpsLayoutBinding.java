/*
 * Wraps the help-cards row: a LinearLayout root holding five CardViews. inflate creates the tree,
 * and bind collects the cards in a fixed order. A binding therefore exists only when all five
 * cards are found, and each one is then reached through its own public field.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

/**
 * Binding for the row of help cards under a question.
 */
public final class HelpsLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final CardView cvHints;

    public final CardView cvLine;

    public final CardView cvSpinTheWheel;

    public final CardView cvVideo;

    public final CardView cvWhatsapp;

    private HelpsLayoutBinding(LinearLayout rootView, CardView cvHints, CardView cvLine,
                               CardView cvSpinTheWheel, CardView cvVideo, CardView cvWhatsapp) {
        this.rootView = rootView;
        this.cvHints = cvHints;
        this.cvLine = cvLine;
        this.cvSpinTheWheel = cvSpinTheWheel;
        this.cvVideo = cvVideo;
        this.cvWhatsapp = cvWhatsapp;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root is neither attached nor given parent layout params; the caller adds
     * it itself.
     */
    public static HelpsLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null, since the root is added to it by hand
     * after inflating.
     */
    public static HelpsLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.helps_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HelpsLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            // Checked in declaration order. On the first null, the block is left with id still set
            // to that card, which the message below resolves to its resource name.
            id = R.id.cv_hints;
            CardView cvHints = rootView.findViewById(id);
            if (cvHints == null) {
                break missingId;
            }

            id = R.id.cv_line;
            CardView cvLine = rootView.findViewById(id);
            if (cvLine == null) {
                break missingId;
            }

            id = R.id.cv_spin_the_wheel;
            CardView cvSpinTheWheel = rootView.findViewById(id);
            if (cvSpinTheWheel == null) {
                break missingId;
            }

            id = R.id.cv_video;
            CardView cvVideo = rootView.findViewById(id);
            if (cvVideo == null) {
                break missingId;
            }

            id = R.id.cv_whatsapp;
            CardView cvWhatsapp = rootView.findViewById(id);
            if (cvWhatsapp == null) {
                break missingId;
            }

            // Casting throws ClassCastException if the layout's root is not a LinearLayout.
            return new HelpsLayoutBinding((LinearLayout) rootView, cvHints, cvLine, cvSpinTheWheel,
                                          cvVideo, cvWhatsapp);
        }
        // getResourceName gives the full package:type/entry name, so the message shows which card
        // id the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
