/*
 * Shows the multiple-choice answers of a level as pill-shaped cards, colours each card by its
 * answer state, and reports taps and the correct card's position to a McAnswerCallback. Each bind
 * sizes the card through getAnswerItemSize and paints it for the item's McAnswerState. It also
 * installs a click handler that writes CORRECT or WRONG into the shared item, rebinds that row and
 * then calls onAnswered. Items in data are changed in place, so a state set by a click,
 * markCorrectAnswer or removeByHint survives rebinding. The first bind of each holder at
 * correctIndex reports a point on that card through onAnswerPosition once layout has finished.
 */
package com.pribevel.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R
import com.pribevel.utils.extensions.getAnswerItemSize
import com.pribevel.utils.extensions.setDebouncedClickListener

/**
 * data must hold only McAnswerListItem entries, because binding casts each one; correctIndex is
 * the position whose card counts as right.
 */
class McAnswerAdapter(
    private val data: List<LevelListItem>,
    val correctIndex: Int,
    private val itemHeight: Int,
    private val callback: McAnswerCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface McAnswerCallback {
        fun onAnswered(correct: Boolean)
        fun onAnswerPosition(x: Int, y: Int)
    }

    enum class McAnswerState { IDLE, WRONG, CORRECT, REMOVED_BY_HINT }

    override fun getItemCount(): Int = data.size

    /**
     * Reads the item at bindingAdapterPosition rather than the passed position; any other
     * LevelListItem type throws ClassCastException here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as McAnswerViewHolder).bind(data[holder.bindingAdapterPosition] as LevelListItem.McAnswerListItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        McAnswerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mc_answer, parent, false)
        )

    inner class McAnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val card: CardView = itemView.findViewById(R.id.cv_mc_answer)
        private val text: TextView = itemView.findViewById(R.id.tv_mc_answer)
        // Set after the first bind, so each holder tries to report the answer position at most
        // once; it is never reset, so a recycled holder does not report again.
        private var bound = false

        fun bind(mcAnswerModel: LevelListItem.McAnswerListItem) {
            val item = mcAnswerModel.item
            val context = itemView.context
            // Calculate the height of the answer item
            val newHeight = context.getAnswerItemSize(itemHeight, itemCount)
            card.layoutParams.apply {
                height = newHeight
            }
            // Half the height gives fully rounded ends, e.g. a height of 120 px yields a radius of
            // 60.
            card.radius = newHeight / 2f
            text.text = item.text
            val defaultCardColor = ContextCompat.getColor(
                itemView.context,
                R.color.mc_question_item_background_color
            )
            val defaultTextColor = ContextCompat.getColor(
                itemView.context, R.color.mc_question_item_text_color
            )
            // Restored before the state switch because holders are reused and one may arrive
            // hidden from a REMOVED_BY_HINT row.
            card.isVisible = true
            when (item.state) {
                McAnswerState.IDLE -> {
                    card.setCardBackgroundColor(defaultCardColor)
                    text.setTextColor(defaultTextColor)
                }

                McAnswerState.WRONG -> {
                    card.setCardBackgroundColor(
                        ResourcesCompat.getColor(
                            itemView.resources, R.color.dark_red, null
                        )
                    )
                    text.setTextColor(Color.WHITE)
                }

                McAnswerState.CORRECT -> {
                    card.setCardBackgroundColor(
                        ResourcesCompat.getColor(
                            itemView.resources, R.color.dark_green, null
                        )
                    )
                    text.setTextColor(Color.WHITE)
                }

                McAnswerState.REMOVED_BY_HINT ->
                    card.isVisible = false
            }

            // Correctness is decided by position alone; notifyItemChanged schedules a rebind that
            // repaints the card in its new state colour.
            card.setDebouncedClickListener {
                val isCorrect = correctIndex == bindingAdapterPosition
                item.state = if (isCorrect) McAnswerState.CORRECT else McAnswerState.WRONG
                notifyItemChanged(bindingAdapterPosition)
                callback.onAnswered(isCorrect)
            }

            if (!bound) {
                // Ensure we get the position only when view is actually laid out
                if (ViewCompat.isLaidOut(itemView) && !itemView.isLayoutRequested) {
                    if (correctIndex == bindingAdapterPosition) {
                        val parent = itemView.parent as ViewGroup
                        val offset = getOffsetInParent(parent, itemView)
                        // x sits 80% of the way across the card, e.g. an offset of 40 px and a
                        // width of 500 px give 40 + 400 = 440; y is the card's top.
                        val x = offset[0] + itemView.width * 0.80f
                        val y = offset[1]
                        callback.onAnswerPosition(x.toInt(), y)
                    }
                } else {
                    // Wait until layout complete
                    itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View, left: Int, top: Int, right: Int, bottom: Int,
                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                        ) {
                            // Removed first so this listener acts on only one layout pass.
                            v.removeOnLayoutChangeListener(this)
                            if (correctIndex == bindingAdapterPosition) {
                                val parent = v.parent as ViewGroup
                                val offset = getOffsetInParent(parent, v)
                                val x = offset[0] + v.width * 0.80f
                                val y = offset[1]
                                callback.onAnswerPosition(x.toInt(), y)
                            }
                        }
                    })
                }
                bound = true
            }
        }
    }

    // Get view's position relative to parent (adds the offsets of all ancestors in between)
    fun getOffsetInParent(parent: ViewGroup, view: View): IntArray {
        // Starts from the view's own left and top, e.g. left 10 inside a group at left 30 gives
        // 40; bind passes the direct parent, so there the loop adds nothing, and if parent is not
        // an ancestor a cast fails at a non-ViewGroup parent.
        val offset = intArrayOf(view.left, view.top)
        var group = view.parent as ViewGroup
        while (group != parent) {
            offset[0] += group.left
            offset[1] += group.top
            group = group.parent as ViewGroup
        }
        return offset
    }

    /**
     * Marks the card at correctIndex as correct without a tap and without calling onAnswered;
     * because forEachIndexed is inline, return leaves the whole function after the match.
     */
    fun markCorrectAnswer() {
        data.forEachIndexed { index, entry ->
            if (index == correctIndex && entry is LevelListItem.McAnswerListItem) {
                entry.item.state = McAnswerState.CORRECT
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * The parameter shadows the correctIndex property, so this hides whichever index the caller
     * passes; the next bind makes that card invisible.
     */
    fun removeByHint(correctIndex: Int) {
        data.forEachIndexed { i, entry ->
            if (correctIndex == i && entry is LevelListItem.McAnswerListItem) {
                entry.item.state = McAnswerState.REMOVED_BY_HINT
                notifyItemChanged(i)
                return
            }
        }
    }
}
