/*
 * Lays out topic cards in a RecyclerView: open topics with thumbnail, solved/total count and
 * progress bar, locked topics with their unlock condition, a static "soon" card and a loading
 * placeholder. View types are layout ids, so each holder is bound only to items whose class chose
 * its layout. Open and locked cards are forced to itemWidth on every bind. A tap on an open card
 * calls onTopicClick. A tap on a locked card shakes it and calls onLockedTopicClick. When
 * AccessManager allows it, a long press on a locked card calls onTopicClick as if the topic were
 * open.
 */
package com.pribevel.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar
import com.bumptech.glide.Glide
import com.pribevel.customClasses.LoadingViewHolder
import com.pribevel.dataClasses.LoadingStateItem
import com.pribevel.dataClasses.TopicLockItem
import com.pribevel.dataClasses.TopicOpenItem
import com.pribevel.databinding.ItemRecyclerLoadingBinding
import com.pribevel.db.models.TopicModel
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R
import com.pribevel.utils.access.AccessManager
import com.pribevel.utils.extensions.getTopicTitle
import com.pribevel.utils.extensions.shake
import java.util.Locale

/**
 * itemWidth is written into every open and locked card's layout params. topicCallback receives all
 * taps and long presses.
 */
class TopicsAdapter(
        val itemWidth: Int,
        val topicCallback: TopicCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts with one LoadingItem so a placeholder shows until setItems runs.
     */
    private val items: MutableList<LevelListItem> = mutableListOf(LevelListItem.LoadingItem(LoadingStateItem()))

    /**
     * onTopicClick fires for open-card taps and for permitted long presses on locked cards.
     * onLockedTopicClick fires for plain taps on locked cards.
     */
    interface TopicCallback {
        fun onTopicClick(topic: TopicModel)
        fun onLockedTopicClick(topic: TopicModel)
    }

    /**
     * Replaces every row, the initial loading item included, and rebinds them all.
     */
    fun setItems(data: List<LevelListItem>, dbTypeCode: String) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is LevelListItem.TopicOpenItem2 -> R.layout.item_topic_open
            is LevelListItem.TopicLockItem2 -> R.layout.item_topic_lock
            is LevelListItem.TopicSoonItem -> R.layout.item_topic_soon
            else -> R.layout.item_recycler_loading
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The soon holder receives no item, so nothing from a TopicSoonItem reaches its view.
        when (holder) {
            is OpenTopicViewHolder -> holder.bindTopicOpen(item as LevelListItem.TopicOpenItem2)
            is LockedTopicViewHolder -> holder.bindTopicLock(item as LevelListItem.TopicLockItem2)
            is SoonTopicViewHolder -> holder.bindSoon()
            is LoadingViewHolder -> holder.bind(item as LevelListItem.LoadingItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(viewType, parent, false)

        return when (viewType) {
            R.layout.item_topic_open -> OpenTopicViewHolder(view)
            R.layout.item_topic_lock -> LockedTopicViewHolder(view)
            R.layout.item_topic_soon -> SoonTopicViewHolder(view)
            else -> LoadingViewHolder(ItemRecyclerLoadingBinding.inflate(inflater, parent, false))
        }
    }

    inner class OpenTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)
        private val progressView: TextView = itemView.findViewById(R.id.tv_progress)
        private val thumbnailView: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        private val progressBar: TextRoundCornerProgressBar = itemView.findViewById(R.id.pb_original_img)

        fun bindTopicOpen(topicOpenModel: LevelListItem.TopicOpenItem2) {
            topicOpenModel.item.run {
                // Set on each bind, overriding the inflated layout's width for this card.
                itemView.layoutParams.width = itemWidth
                titleView.text = topicModel.getTopicTitle()
                // Glide loads imageUrl in the background and sets the thumbnail when ready. A new
                // load into the same ImageView replaces the earlier request on rebind.
                Glide.with(itemView.context).load(imageUrl).into(thumbnailView)

                // For example, 15 solved of 60 shows "15/60".
                val progressStr = "$totalSolvedQuestions/$totalQuestions"
                progressView.text = progressStr

                // For example, 15 / 60 = 0.25, times 100 gives 25F for the bar. Float division
                // does not throw when totalQuestions is 0; 0/0 gives NaN, which is passed on as
                // is.
                val progress: Float = (totalSolvedQuestions.toFloat() / totalQuestions.toFloat()) * 100F
                progressBar.progress = progress

                // Inside run, this is the bound TopicOpenItem, so the click reports the topic
                // bound last to this holder.
                itemView.setOnClickListener { onOpenClick(this) }
            }
        }

        private fun onOpenClick(topicOpen: TopicOpenItem) {
            topicCallback.onTopicClick(topicOpen.topicModel)
        }
    }

    inner class SoonTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindSoon() {

        }
    }

    inner class LockedTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)
        private val lockTextView: TextView = itemView.findViewById(R.id.tv_lock_text)
        private val thumbnailView: ImageView = itemView.findViewById(R.id.iv_thumbnail)

        fun bindTopicLock(topicLockModel: LevelListItem.TopicLockItem2) {
            topicLockModel.item.run {
                itemView.layoutParams.width = itemWidth
                titleView.text = topicModel.getTopicTitle()

                // isLocked selects the purchase text with priceToUnlock. Otherwise the text shows
                // questionsToOpen, formatted with Locale.ENGLISH so the number is not rendered in
                // the device locale's digits.
                if (isLocked) lockTextView.text = itemView.context.getString(R.string.purchase_locked_topic_text, this.priceToUnlock)
                else lockTextView.text = String.format(Locale.ENGLISH, itemView.context.getString(R.string.locked_topic_text), questionsToOpen)

                Glide.with(itemView.context).load(imageUrl).into(thumbnailView)

                itemView.setOnClickListener { onLockedClick(this, it) }

                // When allowed, a long press opens the locked topic directly
                if (AccessManager.isAllowed()) {
                    // Set or cleared on every bind, so a recycled card never keeps a long-press
                    // handler from an earlier bind.
                    itemView.setOnLongClickListener { view ->
                        onLockedLongClick(this, view)
                    }
                } else itemView.setOnLongClickListener(null)
            }
        }

        private fun onLockedClick(lockTopic: TopicLockItem, view: View) {
            // The tapped card shakes on every tap, before the locked topic is reported.
            view.shake(500)
            topicCallback.onLockedTopicClick(lockTopic.topicModel)
        }

        private fun onLockedLongClick(lockTopic: TopicLockItem, view: View): Boolean {
            topicCallback.onTopicClick(lockTopic.topicModel)
            // Returning true consumes the long press, so the view does not also fire its click
            // listener and report onLockedTopicClick.
            return true
        }
    }
}
