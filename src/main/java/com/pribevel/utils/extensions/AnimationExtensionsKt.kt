/*
 * Extension functions that run view animations. Each builds ObjectAnimators or a ValueAnimator and
 * starts them at once, and none returns an animator to the caller. Where needed, an end listener
 * sets visibility, detaches the view or runs a callback. Most put their animators in an
 * AnimatorSet so the set's duration and start delay apply to every child. animateCount reads the
 * number the TextView already shows and passes each frame to updateCountText.
 */
package com.pribevel.utils.extensions

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.pribevel.enums.ECountAnimAction

/**
 * Animates layout changes made to this ConstraintLayout after this call, in the next layout pass,
 * using an AutoTransition that lasts duration milliseconds; changes made before the call are not
 * captured.
 */
fun ConstraintLayout.beginTransitionWithDuration(duration: Long) {
    val transition: Transition = AutoTransition()
    transition.duration = duration
    TransitionManager.beginDelayedTransition(this, transition)
}

fun TextView.showFloatingCount(count: Int, countAnimAction: ECountAnimAction) {
    this.visibility = View.VISIBLE
    this.text = countAnimAction.sign + count
    val fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
    // Rises by the view's bottom coordinate read at call time while it fades, e.g. bottom 300
    // gives translationY -300 over 2 s; an unlaid view has bottom 0 and does not move.
    val translate: ObjectAnimator = ObjectAnimator.ofFloat(this, "translationY", 0f, -this.bottom.toFloat())
    val animations: List<Animator> = listOf(fadeOut, translate)
    val animatorSet = AnimatorSet()
    animatorSet.duration = 2000L
    animatorSet.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        // Alpha stays 0 and translationY stays shifted after the end; the next call resets them
        // through the start values 1 and 0.
        override fun onAnimationEnd(animation: Animator) {
            this@showFloatingCount.visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    })
    animatorSet.playTogether(animations)
    animatorSet.start()
}

fun View.slideOutAndRemove(
    parentView: ViewGroup,
    desX: Float,
    desY: Float,
    duration: Long,
    action: () -> Unit
) {
    this.visibility = View.VISIBLE
    val animations: MutableList<Animator> = ArrayList()
    animations.add(ObjectAnimator.ofFloat(this, "translationX", this.x, desX))
    animations.add(ObjectAnimator.ofFloat(this, "translationY", this.y, desY))
    val animatorSet = AnimatorSet()
    animatorSet.duration = duration
    animatorSet.startDelay = 500
    animatorSet.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        // On Android a cancelled AnimatorSet also reaches onAnimationEnd, so removal from
        // parentView and action run after a cancel too.
        override fun onAnimationEnd(animation: Animator) {
            this@slideOutAndRemove.visibility = View.GONE
            parentView.removeView(this@slideOutAndRemove)
            action.invoke()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    })
    animatorSet.playTogether(animations)
    animatorSet.start()
}

/**
 * The caller must set the final number in the text first; this animates from the value before the
 * change up to it.
 */
fun TextView.animateCount(
    count: Int,
    countAnimAction: ECountAnimAction,
    duration: Long,
    showSign: Boolean = false
) {
    var currentCount: Int
    // Text that is not an integer, e.g. empty or "1,200", ends the call without animating.
    try {
        currentCount = this.text.toString().toInt()
    } catch (e: Exception) {
        return
    }
    // Example: text 10, count 3 and INCREASE animate 7 to 10; any other action animates 13 to 10.
    val prevCount = if (countAnimAction == ECountAnimAction.INCREASE) {
        currentCount.minus(count)
    } else {
        currentCount.plus(count)
    }

    val animator = ValueAnimator.ofInt(prevCount, currentCount)
    animator.duration = duration
    animator.addUpdateListener {
        updateCountText(this@animateCount, showSign, countAnimAction, it)
    }
    animator.start()
}

private fun updateCountText(
    textView: TextView,
    showSign: Boolean,
    countAnimAction: ECountAnimAction,
    animation: ValueAnimator
) {
    textView.text = if (showSign) {
        "${countAnimAction.sign}${animation.animatedValue}"
    } else {
        animation.animatedValue.toString()
    }
}

/**
 * Set VISIBLE first so that a fade-in of an INVISIBLE or GONE view can be seen.
 */
fun View.fadeAlpha(startAlpha: Float, endAlpha: Float, duration: Int, startDelay: Int) {
    this.visibility = View.VISIBLE
    val opacity = ObjectAnimator.ofFloat(this, "alpha", startAlpha, endAlpha)
    val animations: MutableList<Animator> = ArrayList()
    animations.add(opacity)

    val animatorSet = AnimatorSet()
    animatorSet.duration = duration.toLong()
    animatorSet.startDelay = startDelay.toLong()
    animatorSet.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
            // Only the exact end values 0 and 1 change visibility. 0 leaves the view INVISIBLE, so
            // it still takes space, and a partial alpha leaves it VISIBLE.
            if (endAlpha == 0F) {
                this@fadeAlpha.visibility = View.INVISIBLE
            } else if (endAlpha == 1f) {
                this@fadeAlpha.visibility = View.VISIBLE
            }

        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationStart(animation: Animator) {
        }
    })
    animatorSet.playTogether(animations)
    animatorSet.start()

}

/**
 * Scales around the view's pivot, its centre by default; there is no listener, so the end scale
 * stays.
 */
fun View.scaleView(startScale: Float, endScale: Float, duration: Int, startDelay: Int) {
    val animations: MutableList<Animator> = ArrayList()
    animations.add(ObjectAnimator.ofFloat(this, "scaleX", startScale, endScale))
    animations.add(ObjectAnimator.ofFloat(this, "scaleY", startScale, endScale))

    val animatorSet = AnimatorSet()
    animatorSet.duration = duration.toLong()
    animatorSet.startDelay = startDelay.toLong()
    animatorSet.playTogether(animations)
    animatorSet.start()

}

fun View.shake(duration: Long) {
    // There are 10 absolute keyframes in pixels, spread evenly over 9 segments, e.g. 450 ms gives
    // 50 ms per swing. The swings shrink from 25 to 15 to 6 and end at translationX 0.
    val animations: ObjectAnimator =
        ObjectAnimator.ofFloat(
            this, "translationX", 0f, 25f, -25f,
            25f, -25f, 15f, -15f, 6f, -6f, 0f
        )

    val animatorSet = AnimatorSet()
    animatorSet.duration = duration

    animatorSet.playTogether(listOf(animations))
    animatorSet.start()
}

fun View.playAnimationResource(animationRes: Int) {
    // Stops any running view Animation, not property animators, so that the loaded one starts from
    // its beginning.
    this.clearAnimation()
    val animation = AnimationUtils.loadAnimation(this.context, animationRes)
    this.startAnimation(animation)
}
