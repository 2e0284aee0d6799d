/*
 * Shows one main button after a question is solved, with an optional bonus-video icon and a
 * no-thanks link. setup decides what the main button means and how it reads, and each tap plays
 * the click sound and then calls the matching Callback method. setup must run before any tap,
 * because the listeners and the lateinit callback are only set there, and soundManager must also
 * be assigned by then.
 */
package com.pribevel.customViews

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import com.pribevel.databinding.SolvedBtnsBinding
import com.pribevel.picsquiz.R
import com.pribevel.sync.SoundManager
import com.pribevel.utils.extensions.fadeAlpha
import com.pribevel.utils.extensions.getStringRes

class SolvedBtnsLayout(context: Context, attrs: AttributeSet?) :
    InjectableSolvedBtnsLayout(context, attrs) {

    lateinit var soundManager: SoundManager
    private lateinit var mViewCallback: Callback
    private var buttonType: NavTarget? = null

    /**
     * Inflated without a parent and then added in init, so the layout's root becomes a child of
     * this view.
     */
    private var binding: SolvedBtnsBinding = SolvedBtnsBinding.inflate(LayoutInflater.from(context))

    init {
        addView(binding.root)
    }

    /**
     * One click listener serves all three meanings; the branch is picked by buttonType, which the
     * latest setup chose.
     */
    private fun handleButtonClick() {
        soundManager.playSound("click")
        when (buttonType) {
            NavTarget.NEXT -> mViewCallback.onNext()
            NavTarget.BACK -> mViewCallback.onBack()
            NavTarget.VIDEO -> mViewCallback.onVideoBonus()
            else -> Unit
        }
    }

    /**
     * Video bonus wins over back, so with both flags true the button offers the video. The main
     * button fades in from 0 to 1 alpha over 1000; in bonus mode the icon fades in the same way,
     * and the no-thanks link is given a later start of 1000 so it shows after them.
     */
    fun setup(viewCallback: Callback, showBack: Boolean, showVideoBonus: Boolean) {
        mViewCallback = viewCallback
        binding.cvNextQuestion.setOnClickListener { handleButtonClick() }
        binding.cvNextQuestion.fadeAlpha(0f, 1f, 1000, 0)

        if (showVideoBonus) {
            buttonType = NavTarget.VIDEO
            binding.tvNextQuestion.text = "+120"
            binding.tvNextQuestion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f)
            binding.tvNextQuestion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_coins, 0)
            binding.ivBonusVideo.visibility = View.VISIBLE
            binding.tvNoThanks.visibility = View.VISIBLE
            binding.tvNoThanks.setOnClickListener {
                soundManager.playSound("click")
                mViewCallback.onNoThanks()
            }
            binding.ivBonusVideo.fadeAlpha(0f, 1f, 1000, 0)
            binding.tvNoThanks.fadeAlpha(0f, 1f, 1000, 1000)
        } else if (showBack) {
            buttonType = NavTarget.BACK
            binding.tvNextQuestion.text = getStringRes(R.string.back)
            binding.tvNextQuestion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
            // The back and next branches clear the coin icon, resize the text and hide the video
            // icon and the no-thanks text, because the same layout may have been set up for the
            // bonus before.
            binding.tvNextQuestion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding.ivBonusVideo.visibility = View.GONE
            binding.tvNoThanks.visibility = View.GONE
        } else {
            buttonType = NavTarget.NEXT
            binding.tvNextQuestion.text = getStringRes(R.string.next)
            binding.tvNextQuestion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
            binding.tvNextQuestion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding.ivBonusVideo.visibility = View.GONE
            binding.tvNoThanks.visibility = View.GONE
        }
    }

    interface Callback {
        fun onNext()
        fun onBack()
        fun onVideoBonus()
        fun onNoThanks()
    }
}
