/*
 * Binds the seven views of dialog_fragment_level_mc_retry: three text buttons and four text
 * fields, one of them a timer. inflate creates the view tree and passes its root to bind. bind
 * looks up each view in turn and returns a binding over them, or stops at the first missing id and
 * throws with its resource name. The constructor is private, so bind is the only way to get an
 * instance, and every field is fixed once set.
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
 * Binding for the dialog shown while a multiple-choice level waits before it can be retried.
 */
public final class DialogFragmentLevelMcRetryBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView btnPurchase;

    public final TextView btnRankUs;

    public final TextView btnWatchAd;

    public final TextView tvMessage;

    public final TextView tvTimer;

    public final TextView tvTitle;

    public final TextView tvTopicTitle;

    private DialogFragmentLevelMcRetryBinding(LinearLayout rootView, TextView btnPurchase,
                                              TextView btnRankUs, TextView btnWatchAd,
                                              TextView tvMessage, TextView tvTimer,
                                              TextView tvTitle, TextView tvTopicTitle) {
        this.rootView = rootView;
        this.btnPurchase = btnPurchase;
        this.btnRankUs = btnRankUs;
        this.btnWatchAd = btnWatchAd;
        this.tvMessage = tvMessage;
        this.tvTimer = tvTimer;
        this.tvTitle = tvTitle;
        this.tvTopicTitle = tvTopicTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null when attachToParent is false, and then it only supplies LayoutParams.
     * Attaching is done after inflation, so bind gets the layout root.
     */
    public static DialogFragmentLevelMcRetryBinding inflate(LayoutInflater inflater,
                                                            ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_fragment_level_mc_retry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogFragmentLevelMcRetryBinding bind(View rootView) {
        // Lookups run in field order, and each stores its id here first. The first null ends the
        // block and skips the return, leaving the absent view's id.
        int id;
        missingId: {
            id = R.id.btn_purchase;
            TextView btnPurchase = rootView.findViewById(id);
            if (btnPurchase == null) {
                break missingId;
            }

            id = R.id.btn_rank_us;
            TextView btnRankUs = rootView.findViewById(id);
            if (btnRankUs == null) {
                break missingId;
            }

            id = R.id.btn_watch_ad;
            TextView btnWatchAd = rootView.findViewById(id);
            if (btnWatchAd == null) {
                break missingId;
            }

            id = R.id.tv_message;
            TextView tvMessage = rootView.findViewById(id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.tv_timer;
            TextView tvTimer = rootView.findViewById(id);
            if (tvTimer == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_topic_title;
            TextView tvTopicTitle = rootView.findViewById(id);
            if (tvTopicTitle == null) {
                break missingId;
            }

            // This cast needs a LinearLayout root; a layout with any other root type fails here.
            return new DialogFragmentLevelMcRetryBinding((LinearLayout) rootView, btnPurchase,
                                                         btnRankUs, btnWatchAd, tvMessage, tvTimer,
                                                         tvTitle, tvTopicTitle);
        }
        // Reached only via break missingId; the NullPointerException names the id in
        // package:id/name form, for example ending in id/tv_timer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
