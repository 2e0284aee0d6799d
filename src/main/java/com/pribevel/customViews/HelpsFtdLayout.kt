/*
 * Shows a question's help panel: bind stores the question, fruit and callback, routes each
 * control's click to a ViewCallback method, then draws one fruit icon per point and fills the
 * heart by progress. A remote config flag decides whether the lucky wheel shows. renderPoints and
 * updateProgress read lateinit fields, so they must run only after bind and after dataSyncManager
 * is injected.
 */
package com.pribevel.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pribevel.databinding.FtdLayoutBinding
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.EFtdFruit
import com.pribevel.picsquiz.R
import com.pribevel.sync.DataSyncManager
import com.pribevel.utils.extensions.setDebouncedClickListener
import com.pribevel.utils.access.AccessManager
import javax.inject.Inject

class HelpsFtdLayout(context: Context, attrs: AttributeSet?) : InjectableHelpsFtdLayout(context, attrs) {

    lateinit var question: QuestionModel
    lateinit var fruit: EFtdFruit
    lateinit var viewCallback: ViewCallback
    private val binding = FtdLayoutBinding.inflate(LayoutInflater.from(context))

    @Inject
    lateinit var dataSyncManager: DataSyncManager

    init {
        addView(binding.root)
    }

    /**
     * The fields are stored first because renderPoints, called at the end, reads question and
     * fruit.
     */
    fun bind(question: QuestionModel, fruit: EFtdFruit, mProgress: Int, viewCallback: ViewCallback) {
        this.question = question
        this.fruit = fruit
        this.viewCallback = viewCallback
        binding.button.setOnClickListener { viewCallback.onButtonClick() }

        if (AccessManager.isLongPressAllowed()) {
            binding.button.setOnLongClickListener {
                viewCallback.onButtonLongClick()
                true
            }
        }

        binding.layoutVideo.setDebouncedClickListener {
            viewCallback.onVideoClick()
        }

        if (dataSyncManager.remoteConfigBoolean) {
            binding.layoutLuckyWheel.visibility = VISIBLE
            binding.layoutLuckyWheel.setDebouncedClickListener {
                viewCallback.onWheelClick()
            }
        } else {
            binding.layoutLuckyWheel.visibility = GONE
        }

        binding.viewHeart.setDebouncedClickListener {
            viewCallback.onHeartClick()
        }
        renderPoints()
        updateProgress(mProgress)
    }

    fun renderPoints() {
        // Clearing first lets this be rerun after a point is solved without doubling the icons.
        binding.layoutPoints.removeAllViews()
        // With three points and solvedFtdPointsCount 1, the first icon uses selectedRes and the
        // other two use unselectedRes; no points gives the empty range 1..0 and no icons.
        for (i in 1..question.ftdPoints.size) {
            val imageView =
                ImageView(context!!)
            imageView.setImageResource((if (i <= question.solvedFtdPointsCount) fruit.selectedRes else fruit.unselectedRes))
            val size =
                context.resources.getDimensionPixelSize(R.dimen.ftd_count_image_size)
            val layoutParams = ConstraintLayout.LayoutParams(size, size)
            imageView.layoutParams = layoutParams
            binding.layoutPoints.addView(imageView)
        }
    }

    fun updateProgress(mProgress: Int) {
        // Progress 3 with a config value of 10 gives a fill of 0.3.
        binding.viewHeart.fillProgress =
            mProgress.toFloat() / dataSyncManager.remoteConfigInt
        // invalidate makes the heart redraw with the new fill.
        binding.viewHeart.invalidate()
    }

    interface ViewCallback {
        fun onButtonClick()
        fun onButtonLongClick()
        fun onHeartClick()
        fun onVideoClick()
        fun onWheelClick()
    }
}
