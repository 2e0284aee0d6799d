/*
 * Wraps one keyboard key: a FrameLayout root with a single TextView for the letter. inflate builds
 * a fresh key on each call, and bind fails with the text view's resource name if the layout lacks
 * it.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

/**
 * Binding for one key of the letters keyboard.
 */
public final class KeyboardLetterBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final TextView letterText;

    private KeyboardLetterBinding(FrameLayout rootView, TextView letterText) {
        this.rootView = rootView;
        this.letterText = letterText;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Passing null for the parent leaves the key detached and without parent layout params until
     * the caller adds it.
     */
    public static KeyboardLetterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KeyboardLetterBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.keyboard_letter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KeyboardLetterBinding bind(View rootView) {
        int id;
        missingId: {
            // findViewById searches the root and its descendants, so letter_text may sit anywhere
            // in the key's tree.
            id = R.id.letter_text;
            TextView letterText = rootView.findViewById(id);
            if (letterText == null) {
                break missingId;
            }

            // A root that is not a FrameLayout fails this cast with ClassCastException.
            return new KeyboardLetterBinding((FrameLayout) rootView, letterText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
