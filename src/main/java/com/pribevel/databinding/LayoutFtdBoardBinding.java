/*
 * Wraps the find-the-differences board: a LinearLayout root holding two ZoomableMirrorLayout
 * views, one with the original picture and one with the edited picture. inflate builds the tree,
 * and bind resolves both children once. Callers then work with the typed fields and never search
 * the tree again.
 */
package com.pribevel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.pribevel.customViews.zoomableMirrorImage.ZoomableMirrorLayout;
import com.pribevel.picsquiz.R;

/**
 * Binding for the two pictures of the find-the-differences board.
 */
public final class LayoutFtdBoardBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ZoomableMirrorLayout mirrorOriginal;

    public final ZoomableMirrorLayout mirrorEdited;

    private LayoutFtdBoardBinding(LinearLayout rootView, ZoomableMirrorLayout mirrorOriginal, ZoomableMirrorLayout mirrorEdited) {
        this.rootView = rootView;
        this.mirrorOriginal = mirrorOriginal;
        this.mirrorEdited = mirrorEdited;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the board is not attached and takes no layout params from a parent.
     */
    public static LayoutFtdBoardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent, because the root is added by hand after
     * inflating.
     */
    public static LayoutFtdBoardBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_ftd_board, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the views in order and fails on the first one missing, naming it.
     */
    public static LayoutFtdBoardBinding bind(View rootView) {
        // id keeps the last id tried, so the failure message below names the view whose lookup
        // returned null, e.g. mirror_edited when only the original exists.
        int id;
        missingId: {
            id = R.id.mirror_original;
            ZoomableMirrorLayout mirrorOriginal = rootView.findViewById(id);
            if (mirrorOriginal == null) {
                break missingId;
            }

            id = R.id.mirror_edited;
            ZoomableMirrorLayout mirrorEdited = rootView.findViewById(id);
            if (mirrorEdited == null) {
                break missingId;
            }

            return new LayoutFtdBoardBinding((LinearLayout) rootView, mirrorOriginal, mirrorEdited);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
