/*
 * Static helpers that run short view animations. Two of them fade and rescale a view with a
 * one-second AnimatorSet and then detach it from its parent. One plays a letter reveal loaded from
 * an animation resource, and one runs an inflated animator on a text view's background drawable.
 * Every method swallows any exception, so a failed animation is silent to the caller.
 */
package com.pribevel.utils;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.pribevel.picsquiz.R;

import java.util.ArrayList;
import java.util.List;

public class AnimationHelper {


    public static void shrinkAndRemove(final ViewGroup parent, final View view) {
        try {
            List<Animator> animatorList = new ArrayList<>();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
            animatorList.add(alpha);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1, 0.2f);
            animatorList.add(scaleX);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.2f);
            animatorList.add(scaleY);

            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.setDuration(1000);
            // All three animators run in parallel, and the set's 1000 ms duration replaces each
            // child's own duration.
            animSetXY.playTogether(animatorList);

            animSetXY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Removal waits for the end of the set, so the view stays attached while it
                    // fades and shrinks. This callback also runs if the set is cancelled.
                    parent.removeView(view);
                }
            });
            animSetXY.start();
        } catch (Exception ignore) {
        }
    }

    public static void playRandomLetterAnimation(View v, Context ctx){
        try {
            Animation mAnimation = AnimationUtils.loadAnimation(ctx, R.anim.show_random_letter_animation);
            // Enabling fill lets the fill settings from the animation resource take effect,
            // instead of the default fill behaviour.
            mAnimation.setFillEnabled(true);
            v.startAnimation(mAnimation);
        }catch (Exception ignore){

        }
    }

    public static void blinkTextColor(Context context, TextView txtTimer){
        try {
            ObjectAnimator objectAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.blink_in_color_animator);
            // The animator targets the background drawable rather than the TextView itself, so the
            // property named in the resource changes on the background.
            objectAnimator.setTarget(txtTimer.getBackground());
            objectAnimator.start();
        }catch (Exception ignore){}
    }


    public static void zoomOutAndRemove(final ViewGroup parent, final View view) {
        try {
            List<Animator> animatorList = new ArrayList<>();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
            animatorList.add(alpha);
            // Unlike shrinkAndRemove, this starts enlarged at 1.5x and settles to normal size
            // while fading out.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 1);
            animatorList.add(scaleX);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 1);
            animatorList.add(scaleY);

            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.setDuration(1000);
            animSetXY.playTogether(animatorList);

            animSetXY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    parent.removeView(view);
                }
            });
            animSetXY.start();
        } catch (Exception ignore) {
        }
    }

}
