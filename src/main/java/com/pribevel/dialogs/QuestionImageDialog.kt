/*
 * Shows a question's image in a large dialog that closes on a tap anywhere on its root layout.
 * onCreate sets the content, then sizes and dims the window, then looks up both views and hands
 * the question to the image layout. The lateinit view fields are valid only after onCreate has
 * run.
 */
package com.pribevel.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.pribevel.customViews.QuestionImageLayout
import com.pribevel.customViews.QuestionImageLayout.ImagePlace
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.ETopicType
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppUtils
import com.pribevel.utils.extensions.dialogSize

class QuestionImageDialog(
    context: Context,
    private val mQuestion: QuestionModel
) : Dialog(context, R.style.BaseDialogTheme) {

    private lateinit var mRootLayout : FrameLayout
    private lateinit var mQuestionImageLayout : QuestionImageLayout

    /**
     * Takes a View so its reference fits setOnClickListener; the clicked view is ignored.
     */
    private fun onDismiss(view: View) = dismiss()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_question_img)

        // The computed size limits the width in landscape and the height in portrait; the other
        // axis matches the parent.
        val size = context.dialogSize()
        window?.apply {
            if (AppUtils.isLandscape(context)) {
                setLayout(size, ViewGroup.LayoutParams.MATCH_PARENT)
            } else {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, size)
            }
            // Darkens whatever lies behind the dialog to 90 percent.
            attributes.dimAmount = 0.9f
        }

        mRootLayout = findViewById(R.id.layout_root)
        mQuestionImageLayout = findViewById(R.id.layout_question_image)
        mRootLayout.setOnClickListener(::onDismiss)

        val farColor = ContextCompat.getColor(context, R.color.dark_gray)
        // The image is drawn in its LARGE place, with dark gray passed as the fourth argument and
        // the normal topic type.
        mQuestionImageLayout.showQuestion(mQuestion, ImagePlace.LARGE, farColor, ETopicType.TYPE_NORMAL)
    }
}
