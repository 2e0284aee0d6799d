package com.pribevel.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.dataClasses.Point
import com.pribevel.databinding.CustomHeaderViewBinding
import com.pribevel.enums.ECountAnimAction
import com.pribevel.picsquiz.R
import com.pribevel.utils.extensions.animateCount

/**
 * The app bar above every screen: back, title and subtitle, and the coin count that opens the
 * market.
 */
class CustomHeaderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Set by the host screen. Until then, taps on back or the coins do nothing.
     */
    var callback: HeaderCallback? = null

    // Inflated into this view so the bar keeps its layout's height.
    private val binding = CustomHeaderViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.tvBack.setOnClickListener { callback?.onBack() }
    }

    /**
     * Where the coin count sits inside the activity's root view, the target of the flying coins.
     */
    val coinsTvPositionPoint: Point
        get() {
            // Both locations are in window coordinates, so the difference is relative to the
            // parent. Coins at (900, 120) with the parent at (0, 80) give (900, 40). With no View
            // parent, the window position is returned.
            val coinsLocation = IntArray(2)
            binding.tvCoins.getLocationInWindow(coinsLocation)
            val rootLocation = IntArray(2)
            (parent as? View)?.getLocationInWindow(rootLocation)
            return Point(
                (coinsLocation[0] - rootLocation[0]).toFloat(),
                (coinsLocation[1] - rootLocation[1]).toFloat()
            )
        }

    fun bind(headerItem: HeaderItem) {
        val color = headerItem.componentsColor
        // HeaderItem's default components colour is white, while most screens pass the navy
        // header_components_color: the bar takes the background that keeps either readable.
        val isLight = ColorUtils.calculateLuminance(color) > 0.5
        // White has luminance 1, so it gets colorPrimary. A dark navy falls below 0.5 and gets
        // white.
        binding.root.setBackgroundResource(if (isLight) R.color.colorPrimary else R.color.white)
        binding.tvTitle.text = headerItem.title
        binding.tvTitle.setTextColor(color)
        // Vertical centring is kept whatever horizontal gravity the item gives.
        binding.tvTitle.gravity = headerItem.titleGravity or Gravity.CENTER_VERTICAL

        binding.tvSubTitle.text = headerItem.subTitle
        binding.tvSubTitle.setTextColor(color)
        // A blank subtitle is removed from the layout rather than left as an empty line.
        binding.tvSubTitle.visibility = if (headerItem.subTitle.isBlank()) GONE else VISIBLE

        binding.tvBack.text = when (headerItem.backImage) {
            // Glyphs drawn as text, so the back mark takes the same colour as the title.
            HeaderItem.BackImage.BACK_ARROW -> "\u2190"
            HeaderItem.BackImage.X -> "\u2715"
        }
        binding.tvBack.setTextColor(color)
        binding.tvBack.visibility = if (headerItem.shouldShowBack) VISIBLE else GONE

        binding.tvCoins.setTextColor(color)
        binding.layoutCoins.visibility = if (headerItem.shouldShowCoins) VISIBLE else GONE
        // In the market itself the coins open nothing.
        if (headerItem.isCoinsClickable) {
            binding.layoutCoins.setOnClickListener { callback?.onCoins() }
        } else {
            binding.layoutCoins.setOnClickListener(null)
            // setOnClickListener(null) leaves the view clickable. Clearing the flag stops the
            // layout from taking taps.
            binding.layoutCoins.isClickable = false
        }
    }

    fun setCoins(coins: Int) {
        binding.tvCoins.text = coins.toString()
    }

    /**
     * Counts from the amount before the change up to the one shown, which setCoins has set.
     */
    fun animateCoins(amount: Int, action: ECountAnimAction) {
        // The count runs for 1000 ms.
        binding.tvCoins.animateCount(amount, action, 1000L)
    }

    interface HeaderCallback {
        fun onBack()
        fun onCoins()
    }
}
