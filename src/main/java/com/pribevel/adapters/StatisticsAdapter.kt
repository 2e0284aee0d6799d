/*
 * Shows statistics in one RecyclerView with five row kinds: topic headers, headers holding a value
 * or a duration, title/value rows, a game-progress line and a loading placeholder. As in the other
 * adapters, getItemViewType returns a layout id, onCreateViewHolder inflates it and picks the
 * holder by it, and onBindViewHolder casts the item to the class that holder binds. A single
 * loading item is shown until setItems swaps in the data. A title resource id of 0 means there is
 * no resource to look up.
 */
package com.pribevel.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pribevel.customClasses.LoadingViewHolder
import com.pribevel.dataClasses.LoadingStateItem
import com.pribevel.databinding.ItemRecyclerLoadingBinding
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R
import com.pribevel.utils.extensions.getStringRes

class StatisticsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list read by every member. It starts with one LoadingItem so a loading row shows
     * before setItems.
     */
    private val items: MutableList<LevelListItem> = mutableListOf(LevelListItem.LoadingItem(LoadingStateItem()))

    /**
     * Anything not matched here, LoadingItem included, is drawn with the loading layout.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is LevelListItem.StatisticsItemTopicHeader -> R.layout.item_statistics_topic_header
            is LevelListItem.HeaderItem3 -> R.layout.item_statistics_header
            is LevelListItem.RowItem -> R.layout.item_statistics_row
            is LevelListItem.GameProgressItem -> R.layout.item_statistics_game_progress
            else -> R.layout.item_recycler_loading
        }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Holders are reused only within their own view type, so each cast meets an item of the
        // class that chose that type. A mismatch would throw ClassCastException.
        when (holder) {
            is TopicHeaderViewHolder -> holder.bindTopicHeader(item as LevelListItem.StatisticsItemTopicHeader)
            is HeaderViewHolder -> holder.bindHeader(item as LevelListItem.HeaderItem3)
            is RowViewHolder -> holder.bindRow(item as LevelListItem.RowItem)
            is GameProgressViewHolder -> holder.bindGameProgress(item as LevelListItem.GameProgressItem)
            is LoadingViewHolder -> holder.bind(item as LevelListItem.LoadingItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(viewType, parent, false)

        return when (viewType) {
            R.layout.item_statistics_topic_header -> TopicHeaderViewHolder(view)
            R.layout.item_statistics_header -> HeaderViewHolder(view)
            R.layout.item_statistics_row -> RowViewHolder(view)
            R.layout.item_statistics_game_progress -> GameProgressViewHolder(view)
            else -> LoadingViewHolder(ItemRecyclerLoadingBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * Replaces the loading item and all old rows, then redraws the whole list.
     */
    fun setItems(data: List<LevelListItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    private inner class TopicHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_txt)

        fun bindTopicHeader(statisticsTopicHeaderModel: LevelListItem.StatisticsItemTopicHeader) {
            statisticsTopicHeaderModel.item.run {
                // A resource id wins over titleString. With neither, the text is not touched, so a
                // recycled holder keeps the title it showed before.
                if (title != 0) {
                    titleView.text = itemView.getStringRes(title)
                } else if (!titleString.isNullOrEmpty()) {
                    titleView.text = titleString
                }
            }
        }
    }

    private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_txt)
        private val progressView: TextView = itemView.findViewById(R.id.tv_progress)

        fun bindHeader(statisticsHeaderModel: LevelListItem.HeaderItem3) {
            statisticsHeaderModel.item.run {
                // Zero means no title, so the view is cleared instead of calling getString, which
                // throws for an unknown id such as 0.
                if (titleRes == 0) {
                    titleView.text = ""
                } else {
                    titleView.text = itemView.getContext().getString(titleRes)
                }

                // A ready-made value string wins; otherwise the text is built from itemTime, and
                // with neither the old text stays.
                if (itemData.isNotEmpty()) {
                    progressView.text = itemData
                } else if (itemTime != null) {
                    itemTime.run {
                        // e.g. timeValue 5 with a unit string " min" gives "5 min".
                        var timeText = timeValue + itemView.getStringRes(nonFormattedTimeStr)

                        // Set here so a single-unit duration is shown even when no second unit
                        // follows.
                        progressView.text = timeText

                        // A second unit is appended only when nonFormattedTimeStr2 is set, giving
                        // something like "5 min 30 sec".
                        if (nonFormattedTimeStr2 != 0) {
                            // The second part joins with one space, and the combined string
                            // replaces the text set just above.
                            timeText = timeText + " ${timeValue2.toString() + itemView.getStringRes(nonFormattedTimeStr2)}"
                            progressView.text = timeText
                        }
                    }
                }
            }
        }
    }

    private inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_txt)
        private val progressView: TextView = itemView.findViewById(R.id.tv_progress)

        fun bindRow(statisticsRowModel: LevelListItem.RowItem) {
            statisticsRowModel.item.run {
                // Same zero check as the header: 0 clears the title instead of looking it up.
                if (titleRes == 0) {
                    titleView.text = ""
                } else {
                    titleView.text = itemView.getContext().getString(titleRes)
                }

                // itemData is shown as is, with no fallback, so an empty value leaves the progress
                // view blank.
                progressView.text = itemData
            }
        }
    }

    private inner class GameProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val progressView: TextView = itemView.findViewById(R.id.tv_progress)

        fun bindGameProgress(statisticsGameProgressModel: LevelListItem.GameProgressItem) {
            // gameProgress is used as the complete text; nothing is formatted here.
            statisticsGameProgressModel.item.run { progressView.text = gameProgress }
        }
    }
}
