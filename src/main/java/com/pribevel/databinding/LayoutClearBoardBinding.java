package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.pribevel.picsquiz.R;

/**
 * View binding for the layout_clear_board layout, whose root is itself an ImageView. No child
 * lookup happens: boardImage and getRoot return the same view.
 */
public final class LayoutClearBoardBinding implements ViewBinding {
    private final ImageView rootView;

    public final ImageView boardImage;

    private LayoutClearBoardBinding(ImageView rootView, ImageView boardImage) {
        this.rootView = rootView;
        this.boardImage = boardImage;
    }

    @Override
    public ImageView getRoot() {
        return rootView;
    }

    public static LayoutClearBoardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutClearBoardBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflated detached and added to parent only when attachToParent is true, in which case
        // parent must be non-null.
        View root = inflater.inflate(R.layout.layout_clear_board, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A null root throws a NullPointerException with the message rootView. A root that is not an
     * ImageView throws ClassCastException at the cast below.
     */
    public static LayoutClearBoardBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The whole layout is this one ImageView, so the root doubles as the exposed field.
        ImageView boardImage = (ImageView) rootView;

        return new LayoutClearBoardBinding((ImageView) rootView, boardImage);
    }
}
