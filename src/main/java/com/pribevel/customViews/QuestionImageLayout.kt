package com.pribevel.customViews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.EQuestionImageType
import com.pribevel.enums.ESharePlatform
import com.pribevel.enums.ETopicType
import com.pribevel.helpers.AppUpdater
import com.pribevel.helpers.BitmapUtils
import com.pribevel.picsquiz.R
import com.pribevel.sync.DataSyncManager
import com.pribevel.utils.AppUtils
import com.pribevel.utils.ZoomHelper
import com.pribevel.utils.extensions.fadeAlpha
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation

class QuestionImageLayout(context: Context, attrs: AttributeSet?) :
    InjectableQuestionImageLayout(context, attrs) {

    /**
     * Must be assigned before showQuestion builds a normal, mask, zoom or tap question, since each
     * of those asks it for the image URL; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataSyncManager: DataSyncManager

    /**
     * Null until the first showQuestion, and while it is null animateOut, resetZoom and share do
     * nothing.
     */
    private var questionModel: QuestionModel? = null
    /**
     * Read by createProgressBar, which is why showQuestion stores the new tint before building any
     * child views.
     */
    private var tintColor: Int = 0

    private var imagePlace: ImagePlace = ImagePlace.QUESTION
    private var imageView: ImageView? = null

    private var progressBar: ProgressBar? = null

    private var tapLayout: TapsView? = null
    private var maskLayout: TapsCanvasView? = null

    private var zoomImageView: ZoomLayout? = null
    /**
     * Width of the zoom wrapper at its first layout, 0 until that layout has happened; animateOut
     * and resetZoom pass it on to ZoomHelper.
     */
    private var viewWidth = 0

    private var emojiView: android.widget.TextView? = null

    private var copyRightsView: ImageView? = null
    /**
     * Kept in a field so it can be closed from its own listeners and when the layout leaves the
     * window.
     */
    private var copyRightsBalloon: Balloon? = null

    /**
     * Square icon of the dimension size with equal margins; NO_GRAVITY puts it in the frame's
     * top-left corner, and a tap opens the balloon for the same question.
     */
    private fun createCopyRightsView(questionModel: QuestionModel): ImageView {
        val size = resources
            .getDimensionPixelSize(R.dimen.question_image_layout_copy_rights_image_size)
        val margin = resources
            .getDimensionPixelSize(R.dimen.question_image_layout_copy_rights_margin)
        val copyRightBtn = ImageView(context)
        copyRightBtn.layoutParams = FrameLayout.LayoutParams(size, size).apply {
            gravity = Gravity.NO_GRAVITY
            setMargins(margin, margin, margin, margin)
        }
        copyRightBtn.setImageResource(R.drawable.ic_copy_rights)
        copyRightBtn.setOnClickListener {
            showCopyRightsBalloon(copyRightBtn, questionModel)
        }
        return copyRightBtn
    }

    /**
     * Shows the question text itself, centred on one black left-to-right line; auto-size starts at
     * 80 dp and shrinks in 1 dp steps down to 12 dp, so a longer string is drawn smaller rather
     * than wrapped.
     */
    private fun createEmojiView(questionModel: QuestionModel) =
        android.widget.TextView(context).apply {
            layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            gravity = Gravity.CENTER
            maxLines = 1
            val padding =
                context.resources.getDimensionPixelOffset(R.dimen.question_image_layout_emoji_text_padding)
            setPaddingRelative(padding, padding, padding, padding)
            text = questionModel.questionTxt
            setTypeface(null)
            setTextColor(Color.BLACK)
            textDirection = View.TEXT_DIRECTION_LTR
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 80f)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 12, 80, 1, TypedValue.COMPLEX_UNIT_DIP)
        }

    /**
     * FTD topics fill the frame and crop the overflow, while other topics fit the whole picture
     * and leave the default background colour in the gaps. The spinner passed in may be null and
     * is handed to BitmapUtils with the application context for the load.
     */
    private fun createImageView(progressBar: ProgressBar?, url: String, topicType: ETopicType): ImageView {
        val imageView = ImageView(context)
        imageView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        if (topicType == ETopicType.TYPE_FTD) {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }
        imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.default_color))

        BitmapUtils.loadImageInto(context.applicationContext, imageView, progressBar, url)
        return imageView
    }

    /**
     * The mask covers the image and marks the question's zoom point through showPoint.
     */
    private fun createMaskView(questionModel: QuestionModel): TapsCanvasView {
        return TapsCanvasView(context).apply {
            showPoint(questionModel.zoomPoint)
        }
    }

    /**
     * Spinner of a fixed dimension size, centred in the frame; SRC_ATOP tints only the drawable's
     * own pixels with tintColor and keeps its transparent areas clear.
     */
    private fun createProgressBar(): ProgressBar {
        val progressSize =
            resources.getDimensionPixelSize(R.dimen.question_image_layout_progress_bar_size)

        return ProgressBar(context).apply {
            layoutParams = FrameLayout.LayoutParams(progressSize, progressSize).apply {
                gravity = Gravity.CENTER
            }
            indeterminateDrawable.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(tintColor, BlendModeCompat.SRC_ATOP)
            )
        }
    }

    /**
     * The listener receives taps on the question's tap points, and touches are enabled only at
     * place QUESTION.
     */
    private fun createTapView(questionModel: QuestionModel, tapsListener: TapsView.TapsListener?): TapsView {
        return TapsView(context).apply {
            setPoints(questionModel.tapPoints, tapsListener)
            setTouchable(imagePlace == ImagePlace.QUESTION)
        }
    }

    /**
     * Wraps the image and zooms it to the question's zoom point at zoomScale without animation
     * (last argument false), once the wrapper's width is known.
     */
    private fun createZoomView(questionModel: QuestionModel) =
        ZoomLayout(context).apply {
            layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            // The zoom needs the laid-out width, so wait for the next layout if it is not known yet
            if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

                    override fun onLayoutChange(
                        view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int,
                        oldRight: Int, oldBottom: Int
                    ) {
                        // Removed first so the zoom is applied only on the first layout, and later
                        // layouts do not apply it again over a zoom set by animateOut or
                        // resetZoom.
                        view.removeOnLayoutChangeListener(this)
                        // Here width is the ZoomLayout's own width, because the apply receiver is
                        // the nearest receiver with that property.
                        viewWidth = width
                        ZoomHelper.applyZoomPoint(
                            this@apply,
                            questionModel,
                            questionModel.zoomScale,
                            viewWidth,
                            false
                        )
                    }
                })
            } else {
                // Already laid out with no pending request, so the width is valid and the zoom is
                // applied at once.
                viewWidth = width
                ZoomHelper.applyZoomPoint(this, questionModel, questionModel.zoomScale, viewWidth, false)
            }
        }

    private fun showCopyRightsBalloon(copyRightsBtn: ImageView, questionModel: QuestionModel) {
        val textPadding = resources
            .getDimensionPixelOffset(R.dimen.questions_copy_rights_balloon_text_padding)

        copyRightsBalloon = Balloon.Builder(context).apply {
            setArrowSize(10)
            setArrowOrientation(com.skydoves.balloon.ArrowOrientation.TOP)
            setPaddingRight(textPadding)
            setPaddingLeft(textPadding)
            setHeight(65)
            setTextSize(15f)
            setArrowPosition(0.32f)
            setCornerRadius(4f)
            setAlpha(0.95f)
            setText(questionModel.copyRightsTxt)
            setTextColor(ContextCompat.getColor(context, R.color.white))
            setBackgroundColor(ContextCompat.getColor(context, R.color.black))
            setOnBalloonClickListener { view2 ->
                if (questionModel.copyRightsLink.isNotEmpty()) {
                    AppUpdater.openUrl(context, questionModel.copyRightsLink)
                }
                copyRightsBalloon?.dismiss()
            }
            setBalloonAnimation(BalloonAnimation.FADE)
            setOnBalloonOutsideTouchListener { view, _ ->
                copyRightsBalloon?.dismiss()
            }
            setBalloonAnimation(BalloonAnimation.OVERSHOOT)
        }.build()
        copyRightsBalloon?.showAlignBottom(copyRightsBtn)
    }

    /**
     * Closes an open balloon so its popup does not stay on screen after this view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        copyRightsBalloon?.dismiss()
        super.onDetachedFromWindow()
    }

    /**
     * Ends the question on screen: a zoom question animates back to scale 1 to show the whole
     * picture, and a tap question's layer stops taking touches and fades from 1 to 0 alpha over
     * duration. Other types are left as they are.
     */
    fun animateOut(duration: Int) {
        questionModel?.let {
            when (it.questionImageType) {
                EQuestionImageType.TYPE_ZOOM -> {
                    ZoomHelper.applyZoomPoint(zoomImageView, it, 1f, viewWidth, true)
                }
                EQuestionImageType.TYPE_TAP -> {
                    tapLayout?.apply {
                        setTouchable(false)
                        fadeAlpha(1f, 0f, duration, 0)
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * Animates the zoom back to the question's own zoomScale, returning to the view that
     * animateOut zoomed out from.
     */
    fun resetZoom() {
        questionModel?.let {
            ZoomHelper.applyZoomPoint(zoomImageView, it, it.zoomScale, viewWidth, true)
        }
    }

    /**
     * Passes this whole view to AppUtils along with the question and platform, so the sharing code
     * gets the drawn layout itself.
     */
    fun share(eSharePlatform: ESharePlatform) {
        questionModel?.apply {
            AppUtils.shareResultImage(context, this, eSharePlatform, this@QuestionImageLayout)
        }
    }

    /**
     * Can be called again for another question, since each call first removes all children. For
     * example, an unsolved TYPE_TAP question at place QUESTION gets the image plus a touchable tap
     * layer, while the same question at BADGE gets a layer that ignores touches.
     */
    fun showQuestion(
        questionModel: QuestionModel,
        eQuestionImagePlace: ImagePlace,
        tintColor: Int,
        topicType: ETopicType,
        tapsListener: TapsView.TapsListener? = null
    ) {
        this.questionModel = questionModel
        this.imagePlace = eQuestionImagePlace
        this.tintColor = tintColor
        this.removeAllViews()
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.default_color))

        when (questionModel.questionImageType) {
            EQuestionImageType.TYPE_NORMAL -> {
                // Only the normal and zoom types get a spinner; the mask and tap types pass null
                // to the image loader.
                progressBar = createProgressBar()

                imageView = createImageView(
                    progressBar,
                    dataSyncManager.getQuestionImageUrl(questionModel.folder, questionModel.image),
                    topicType
                )

                addView(imageView)
                addView(progressBar)
            }
            EQuestionImageType.TYPE_MASK -> {
                imageView = createImageView(
                    null,
                    dataSyncManager.getQuestionImageUrl(questionModel.folder, questionModel.image),
                    topicType
                )

                addView(imageView)
                // The mask is skipped for a solved question, so those questions show the image
                // uncovered.
                if (questionModel.status != QuestionModel.STATUS_SOLVED) {
                    maskLayout = createMaskView(questionModel)
                    addView(maskLayout)
                }
            }
            EQuestionImageType.TYPE_ZOOM -> {
                progressBar = createProgressBar()

                imageView = createImageView(
                    progressBar,
                    dataSyncManager.getQuestionImageUrl(questionModel.folder, questionModel.image),
                    topicType
                )

                zoomImageView = createZoomView(questionModel)
                // The image sits inside the zoom wrapper so zooming moves the picture, while the
                // spinner goes on the outer frame and stays centred and unscaled.
                zoomImageView!!.addView(imageView)
                addView(zoomImageView)
                addView(progressBar)
            }
            EQuestionImageType.TYPE_TAP -> {
                imageView = createImageView(
                    null,
                    dataSyncManager.getQuestionImageUrl(questionModel.folder, questionModel.image),
                    topicType
                )

                addView(imageView)
                // As with the mask, for a solved question no tap layer is added and the image is shown
                // alone.
                if (questionModel.status != QuestionModel.STATUS_SOLVED) {
                    tapLayout = createTapView(questionModel, tapsListener)
                    addView(tapLayout)
                }
            }
            EQuestionImageType.TYPE_EMOJI -> {
                emojiView = createEmojiView(questionModel)
                addView(emojiView)
            }
            else -> Unit
        }

        // isNotBlank treats whitespace-only text as no text; the icon is added last so it sits
        // above every other layer.
        if (questionModel.copyRightsTxt.isNotBlank() && eQuestionImagePlace == ImagePlace.QUESTION) {
            copyRightsView = createCopyRightsView(questionModel)
            addView(copyRightsView)
        }
    }

    enum class ImagePlace { BADGE, QUESTION, LARGE }
}
