/*
 * Cycles a list of status messages in one text view. Each message stays for about eight seconds
 * while a second text view counts dots. It then fades out over two seconds, the next message fades
 * in over two seconds, and the loop wraps to the first message after the last. showMessage,
 * fadeOut and fadeIn call each other in that order through a coroutine and animator end callbacks,
 * sharing the messages list and the binding. The coroutine scope runs on the main thread and is
 * cancelled when the view leaves the window.
 */
package com.pribevel.customViews

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.pribevel.databinding.SwitchingTextViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SwitchingTextView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private lateinit var binding: SwitchingTextViewBinding
    /**
     * Grows only through addMessages; indexes into it wrap to 0 once they pass the end.
     */
    private val messages = ArrayList<String>()
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Dispatchers.Main lets
     * the coroutine set view text directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        initBinding(context, attrs)
    }

    private fun initBinding(context: Context, attrs: AttributeSet?) {
        val layoutInflater = LayoutInflater.from(context)
        binding = SwitchingTextViewBinding.inflate(layoutInflater)
        addView(binding.root)

        hideDots(context, attrs)
    }

    /**
     * Dots start gone, and addMessages reads their visibility to tell whether the cycle has
     * started.
     */
    private fun hideDots(context: Context, attrs: AttributeSet?) {
        binding.tvDots.visibility = View.GONE
    }

    override fun generateDefaultLayoutParams() = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    /**
     * Dots become visible when the first cycle starts and nothing here hides them again, so only
     * the first call adds messages and starts the loop; later calls return without changes.
     */
    fun addMessages(vararg messages: String) {
        if (binding.tvDots.isVisible) {
            return
        }

        this.messages.addAll(messages)
        showMessage(0)
    }

    /**
     * An index past the end restarts at 0; e.g. with two messages, index 2 shows messages[0].
     */
    private fun showMessage(index: Int) {
        if (index >= messages.size) {
            showMessage(0)
            return
        }

        binding.tvConnectionStatus.text = messages[index]

        with(binding.tvDots) {
            visibility = View.VISIBLE
            text = ""
            binding.tvConnectionStatus.text = messages[index]

            // Nine passes: passes 0 to 7 set it % 4 dots and wait one second each, so the dots go
            // empty, one, two, three, twice over eight seconds. Pass 8 clears them and starts the
            // fade, handing control to the animator callbacks.
            scope.launch {
                repeat(9) {
                    if (isActive) {
                        when (it) {
                            8 -> {
                                text = ""
                                fadeOut(index)
                            }

                            else -> {
                                val message = when (it % 4) {
                                    0 -> {
                                        ""
                                    }

                                    1 -> {
                                        "."
                                    }

                                    2 -> {
                                        ".."
                                    }

                                    else -> {
                                        "..."
                                    }
                                }

                                text = message
                                delay(1000)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancelling stops the dot coroutine, and the cancelled scope starts nothing afterwards, so
     * later launches do nothing.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.cancel()
    }

    /**
     * Fades the current message from full to zero alpha over 2000 ms on an accelerating curve,
     * then passes the next index to fadeIn.
     */
    private fun fadeOut(index: Int) {
        val textView = binding.tvConnectionStatus

        val presentation = ObjectAnimator.ofFloat(textView, View.ALPHA, 1f, 0f)
        presentation.interpolator = AccelerateInterpolator()
        presentation.duration = 2000
        presentation.start()
        presentation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                fadeIn(index + 1)
            }
        })
    }

    /**
     * Shows messages[0] once index passes the end, so the text fading in matches what
     * showMessage(index) will wrap to.
     */
    private fun fadeIn(index: Int) {
        val textView = binding.tvConnectionStatus
        if (index >= messages.size) {
            textView.text = messages[0]
        } else {
            textView.text = messages[index]
        }

        val presentation = ObjectAnimator.ofFloat(textView, View.ALPHA, 0f, 1f)
        presentation.interpolator = AccelerateInterpolator()
        presentation.duration = 2000
        presentation.start()
        presentation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                showMessage(index)
            }
        })
    }
}
