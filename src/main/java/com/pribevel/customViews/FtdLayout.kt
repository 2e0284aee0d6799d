package com.pribevel.customViews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import com.pribevel.customViews.zoomableMirrorImage.ZoomState
import com.pribevel.customViews.zoomableMirrorImage.ZoomableMirrorLayout
import com.pribevel.databinding.LayoutFtdBoardBinding
import com.pribevel.db.models.PointModel
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.ESharePlatform
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.AppLogger
import com.pribevel.utils.AppUtils
import kotlin.math.hypot

/**
 * The "find the differences" board: the original picture above the edited one, zoomed and moved
 * together. A tap on either is checked against the question's difference points, which are
 * fractions of the picture's width and height.
 */
class FtdLayout(context: Context, attrs: AttributeSet?) : InjectableFtdLayout(context, attrs),
    ZoomableMirrorLayout.Callback {

    lateinit var dataSyncManager: DataSyncManager
    /**
     * Both are lateinit. bindQuestion reads dataSyncManager, so it must be set before the first
     * bind.
     */
    lateinit var soundManager: SoundManager

    /**
     * Inflated without a parent and added in init, so the layout's root params are not applied.
     */
    private val binding = LayoutFtdBoardBinding.inflate(LayoutInflater.from(context))

    private var question: QuestionModel? = null
    private var viewCallback: ViewCallback? = null
    private var isFirstQuestionInGame = false
    /**
     * Ids of the pictures loaded for the current question. A new question clears them.
     */
    private val loadedImages = mutableSetOf<Int>()
    private var hintRevealView: HintRevealView? = null

    init {
        addView(binding.root)
        binding.mirrorOriginal.setCallback(this)
        binding.mirrorEdited.setCallback(this)
    }

    /**
     * Binding the question already shown only takes the new callback, so the pictures are not
     * loaded twice when the screen sends the same question again.
     */
    fun bindQuestion(q: QuestionModel, isFirstQuestionInGame: Boolean, cb: ViewCallback) {
        viewCallback = cb
        if (question?.questionId == q.questionId) return
        question = q
        // On a repeated bind of the same question this flag is not updated either.
        this.isFirstQuestionInGame = isFirstQuestionInGame
        loadedImages.clear()
        binding.mirrorOriginal.loadImage(dataSyncManager.getQuestionImageUrl(q.folder, q.image))
        binding.mirrorEdited.loadImage(dataSyncManager.getEditedImagePath(q.folder, q.image))
    }

    /**
     * Marks every difference still hidden; the view model counts the question as solved itself.
     */
    fun revealAnswer() {
        removeHintReveal()
        question?.ftdPoints?.filter { !it.isFound }?.forEach { markFound(it) }
    }

    /**
     * Dims the board except one hidden difference; tapping it finds that difference.
     */
    fun revealOneDifference() {
        question?.ftdPoints?.firstOrNull { !it.isFound }?.let { showHintReveal(it) }
    }

    fun shareQuestion(eSharePlatform: ESharePlatform) {
        question?.let { AppUtils.shareResultImage(context, it, eSharePlatform, this) }
    }

    override fun onImageLoaded(id: Int, bitmap: Bitmap) {
        loadedImages.add(id)
        // Waits for two different ids. A picture reporting twice does not count as both.
        if (loadedImages.size < 2) return
        // The pictures can arrive before the board is measured; fitting waits for its size.
        binding.root.doOnLayout {
            // Both pictures share one transform, fitted to the size of one half of the board.
            binding.mirrorOriginal.setViewSize(binding.mirrorOriginal.width, binding.mirrorOriginal.height)
            binding.mirrorEdited.setViewSize(binding.mirrorEdited.width, binding.mirrorEdited.height)
            binding.mirrorOriginal.markReady()
            binding.mirrorEdited.markReady()
            // Circles for differences found earlier are drawn again on the fresh pictures.
            question?.ftdPoints?.filter { it.isFound }?.forEach { drawFoundCircle(it) }
            viewCallback?.onInit()
            // The first question of the game shows where a difference is, as a lesson.
            if (isFirstQuestionInGame && question?.ftdPoints?.none { it.isFound } == true) {
                revealOneDifference()
            }
        }
    }

    override fun onImageFailed(id: Int) {
        AppLogger.logDebug("FtdLayout-> picture $id failed to load")
    }

    override fun onTransformChanged(id: Int) {
        // Both pictures read the one shared transform, so a change from either redraws both.
        binding.mirrorOriginal.zoomableMirrorImage.refreshMatrix()
        binding.mirrorEdited.zoomableMirrorImage.refreshMatrix()
    }

    override fun onTap(event: MotionEvent, currentScale: Float) {
        val q = question ?: return
        // Taps count for nothing until the pictures are ready, and once every difference is found.
        if (!binding.mirrorEdited.isReady() || q.ftdPoints.all { it.isFound }) return
        val drawable = binding.mirrorEdited.zoomableMirrorImage.drawable ?: return
        val width = drawable.intrinsicWidth.toFloat()
        val height = drawable.intrinsicHeight.toFloat()

        // The tap is taken back through the shared transform into picture pixels.
        val inverse = Matrix()
        // The matrix is shared by both pictures. If it cannot be inverted, inverse stays the
        // identity and the tap is read as is.
        ZoomState.matrix.invert(inverse)
        val tap = floatArrayOf(event.x, event.y)
        inverse.mapPoints(tap)
        // A tap outside the picture counts as neither right nor wrong.
        if (tap[0] < 0 || tap[1] < 0 || tap[0] > width || tap[1] > height) return

        val hit = q.ftdPoints.firstOrNull {
            // The radius is a share of the width on both axes. In a 1000×800 picture, point (0.5,
            // 0.25) is pixel (500, 200) and taps within 60 px hit. Where circles overlap, the
            // first point in the list wins, even if already found.
            hypot(it.x * width - tap[0], it.y * height - tap[1]) <= HIT_RADIUS * width
        }
        when {
            hit == null -> viewCallback?.onWrongAnswer()
            // A difference found before costs nothing and gains nothing.
            hit.isFound -> viewCallback?.onLogCorrectFeedback()
            else -> {
                markFound(hit)
                viewCallback?.onCorrectAnswer()
            }
        }
    }

    private fun markFound(point: PointModel) {
        point.isFound = true
        drawFoundCircle(point)
    }

    /**
     * Circles the difference on both pictures, in picture pixels.
     */
    private fun drawFoundCircle(point: PointModel) {
        listOf(binding.mirrorOriginal, binding.mirrorEdited).forEach { mirror ->
            val drawable = mirror.zoomableMirrorImage.drawable ?: return@forEach
            // The circle's diameter is twice the hit radius, e.g. 120 px on a 1000 px wide
            // picture. Its corner sits half that up and left of the point.
            val size = 2 * HIT_RADIUS * drawable.intrinsicWidth
            mirror.zoomableMirrorImage.addWatermark(
                point.x * drawable.intrinsicWidth - size / 2,
                point.y * drawable.intrinsicHeight - size / 2,
                size
            )
        }
    }

    private fun showHintReveal(point: PointModel) {
        removeHintReveal()
        val drawable = binding.mirrorEdited.zoomableMirrorImage.drawable ?: return
        // The hole follows the edited picture as it is zoomed and moved on screen.
        val center = floatArrayOf(point.x * drawable.intrinsicWidth, point.y * drawable.intrinsicHeight)
        // Mapped to screen through the shared transform. mapRadius scales the size by the current
        // zoom.
        ZoomState.matrix.mapPoints(center)
        val diameter = 2 * ZoomState.matrix.mapRadius(HIT_RADIUS * drawable.intrinsicWidth)
        // Offset by the edited picture's left and top, since the hint view is added to this
        // layout.
        val startX = binding.mirrorEdited.left + center[0] - diameter / 2
        val startY = binding.mirrorEdited.top + center[1] - diameter / 2
        val revealView = HintRevealView(context, startX, startY, diameter)
        revealView.setOnClickListener {
            removeHintReveal()
            // Skipped if the difference was found by a tap in the meantime, so it is not counted
            // twice.
            if (!point.isFound) {
                markFound(point)
                viewCallback?.onCorrectAnswer()
            }
        }
        // Added last, so it is drawn above both pictures.
        addView(revealView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        hintRevealView = revealView
    }

    private fun removeHintReveal() {
        hintRevealView?.let { removeView(it) }
        hintRevealView = null
    }

    interface ViewCallback {
        fun onWrongAnswer()
        fun onCorrectAnswer()
        fun onInit()
        fun onLogCorrectFeedback()
    }

    companion object {
        // A tap this close to a difference, as a share of the picture's width, finds it.
        private const val HIT_RADIUS = 0.06f
    }
}
