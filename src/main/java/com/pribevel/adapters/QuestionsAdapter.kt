/*
 * Shows the question tiles of one level in a RecyclerView. setData keeps only the question rows of
 * a mixed level list, stores the topic type that every tile is drawn with, and redraws the whole
 * list. Each holder sizes its tile from the adapter's width, draws the question picture with the
 * header colour, marks solved questions, and passes taps to the QuestionCallback with the
 * question, its position and the number of questions.
 */
package com.pribevel.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pribevel.customViews.QuestionImageLayout
import com.pribevel.databinding.ItemQuestionBinding
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.ETopicType
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R

/**
 * The question thumbnails of one level; a solved question is dimmed and checked.
 */
class QuestionsAdapter(
    private val itemWidth: Int,
    private val callback: QuestionCallback
) : RecyclerView.Adapter<QuestionsAdapter.QuestionViewHolder>() {

    /**
     * Only question rows are kept, so positions and the total count questions alone.
     */
    private val items = mutableListOf<LevelListItem.QuestionItemRow>()
    /**
     * TYPE_NORMAL until the first setData.
     */
    private var topicType: ETopicType = ETopicType.TYPE_NORMAL

    interface QuestionCallback {
        fun onQuestionClicked(questionModel: QuestionModel, position: Int, total: Int)
    }

    fun setData(data: List<LevelListItem>, topicType: ETopicType) {
        this.topicType = topicType
        items.clear()
        // A list of header, question, loading row and question keeps the two questions, at
        // positions 0 and 1.
        items.addAll(data.filterIsInstance<LevelListItem.QuestionItemRow>())
        // The whole list is replaced, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder =
        QuestionViewHolder(ItemQuestionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        holder.bind(items[position].item.question)
    }

    inner class QuestionViewHolder(private val binding: ItemQuestionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(question: QuestionModel) {
            // Square tiles of the width given to the adapter.
            itemView.layoutParams.width = itemWidth
            itemView.layoutParams.height = itemWidth
            binding.questionImage.showQuestion(
                question,
                QuestionImageLayout.ImagePlace.BADGE,
                ContextCompat.getColor(itemView.context, R.color.header_components_color),
                topicType
            )
            // Only STATUS_SOLVED shows the check and the dark overlay; every other status leaves
            // the tile plain.
            val solved = question.status == QuestionModel.STATUS_SOLVED
            binding.checkedIcon.visibility = if (solved) View.VISIBLE else View.GONE
            binding.darkOverlay.root.visibility = if (solved) View.VISIBLE else View.GONE
            // The badge is always hidden in this list.
            binding.badgeIcon.visibility = View.GONE
            // The position is read at click time, so it is right after the list changes. The
            // question screens count from 1.
            binding.questionCard.setOnClickListener {
                // items.size is also read at click time, so the total matches the current list.
                callback.onQuestionClicked(question, bindingAdapterPosition + 1, items.size)
            }
        }
    }
}
