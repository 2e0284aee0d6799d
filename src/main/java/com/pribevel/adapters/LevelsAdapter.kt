/*
 * Feeds a RecyclerView of quiz levels, turning each LevelListItem into one of four row kinds:
 * open, locked, end-of-list or loading. The caller pushes a whole new list through updateData,
 * which replaces the contents and redraws every row. The layout resource id chosen in
 * getItemViewType doubles as the view type, so onCreateViewHolder inflates straight from it and
 * onBindViewHolder can cast each item to the type matching its holder. Taps and long presses are
 * reported to the LevelCallback given at construction, and every row is forced to the same
 * itemWidth.
 */
package com.pribevel.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.pribevel.customClasses.LoadingViewHolder
import com.pribevel.databinding.ItemRecyclerLoadingBinding
import com.pribevel.dataClasses.LoadingStateItem
import com.pribevel.db.models.LevelModel
import com.pribevel.items.LevelListItem
import com.pribevel.items.LevelListItem.EndOfListItem
import com.pribevel.items.LevelListItem.LoadingItem
import com.pribevel.items.LevelListItem.LockedLevelItem
import com.pribevel.items.LevelListItem.OpenLevelItem
import com.pribevel.picsquiz.R
import com.pribevel.utils.QuizTextUtils
import com.pribevel.utils.access.AccessManager
import com.pribevel.utils.extensions.shake
import java.util.Locale

class LevelsAdapter(
    val itemWidth: Int,
    val levelsCallback: LevelCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read by OpenViewHolder at bind time to switch the progress bar animation on or off; only
     * updateData changes it, so a new value takes effect on the redraw that call triggers.
     */
    var loadingEnabled = true
        private set
    /**
     * Starts with a single loading row so the list shows a loading indicator before the first
     * updateData call.
     */
    private var items = mutableListOf<LevelListItem>(LoadingItem(LoadingStateItem()))

    interface LevelCallback {
        fun onLockedLevelClick(levelModel: LevelModel)
        fun onLevelSelected(levelModel: LevelModel)
    }

    /**
     * Replaces all rows at once and calls notifyDataSetChanged, so every visible row is rebound;
     * an empty newData leaves the list with no rows at all, not even the loading row.
     */
    fun updateData(newData: List<LevelListItem>, loadingEnabled: Boolean) {
        this.loadingEnabled = loadingEnabled
        items.clear()
        items.addAll(newData)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Any item that is not open, locked or end-of-list falls through to the loading layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is OpenLevelItem -> R.layout.item_level_open
            is LockedLevelItem -> R.layout.item_level_lock
            is EndOfListItem -> R.layout.item_level_soon
            else -> R.layout.item_recycler_loading
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // Each cast holds because the holder was created from the view type that getItemViewType
        // derived from this same item.
        when (holder) {
            is OpenViewHolder -> holder.bind(item as OpenLevelItem)
            is LockViewHolder -> holder.bind(item as LockedLevelItem)
            is SoonViewHolder -> holder.bind()
            is LoadingViewHolder -> {
                holder.bind(item as LoadingItem)
            }
        }
    }

    /**
     * The open, locked and end-of-list holders take the view inflated from viewType, while the
     * loading holder inflates its own binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_level_open -> OpenViewHolder(view)
            R.layout.item_level_lock -> LockViewHolder(view)
            R.layout.item_level_soon -> SoonViewHolder(view)
            else -> LoadingViewHolder(ItemRecyclerLoadingBinding.inflate(inflater, parent, false))
        }
    }

    inner class LockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var requirementsView = itemView.findViewById<TextView>(R.id.tv_level_requirements)
        private var levelNumView = itemView.findViewById<TextView>(R.id.tv_level_num)

        fun bind(levelLockModel: LockedLevelItem) {
            val item = levelLockModel.item

            val context = itemView.context
            // Set on every bind because RecyclerView reuses row views, so the width cannot be left
            // to the layout file.
            itemView.layoutParams.width = itemWidth

            levelNumView.text = String.format(
                Locale.ENGLISH,
                context.getString(R.string.level),
                item.levelNum
            )

            requirementsView.text =
                QuizTextUtils.getLockedLevelText(context, item.questionsLeftToSolveToUnlock)

            itemView.setOnClickListener {
                it.shake(500)
                levelsCallback.onLockedLevelClick(item.levelModel)
            }
            // The long press is set or cleared on every bind; without the null branch a recycled
            // row could keep a listener from an earlier bind made while access was granted,
            // letting a locked level be opened by long press.
            if (AccessManager.hasAccess()) {
                itemView.setOnLongClickListener {
                    levelsCallback.onLevelSelected(item.levelModel)
                    true
                }
            } else {
                itemView.setOnLongClickListener(null)
            }
        }
    }

    inner class SoonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() = Unit
    }

    inner class OpenViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var levelNumView = itemView.findViewById<TextView>(R.id.tv_level_num)
        private var progressView = itemView.findViewById<TextView>(R.id.tv_progress)
        private var progressBar = itemView.findViewById<RoundCornerProgressBar>(R.id.pb_original_img)
        private var completeText = itemView.findViewById<TextView>(R.id.tv_complete)
        private var completeIcon = itemView.findViewById<ImageView>(R.id.iv_complete)

        fun bind(levelOpenModel: OpenLevelItem) {
            val item = levelOpenModel.item

            itemView.layoutParams.width = itemWidth
            val context = itemView.context
            val levelTitle = String.format(
                Locale.ENGLISH,
                context.getString(R.string.level),
                item.levelNum
            )
            levelNumView.text = levelTitle

            if (loadingEnabled) progressBar.enableAnimation()
            else progressBar.disableAnimation()

            // Both branches set all four visibilities because a recycled holder may last have
            // shown the other state; for example 7 of 20 questions solved shows the bar filled to
            // completionPercent and the text 7/20.
            if (item.isLevelCompleted) {
                progressBar.visibility = View.GONE
                progressView.visibility = View.GONE
                completeText.visibility = View.VISIBLE
                completeIcon.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.VISIBLE
                progressView.visibility = View.VISIBLE
                completeText.visibility = View.GONE
                completeIcon.visibility = View.GONE
                progressBar.setProgress(item.completionPercent)

                val solvedQuestions = "${item.totalSolvedQuestions}/${item.totalQuestions}"
                progressView.text = solvedQuestions
            }

            // Open rows only need a plain tap; unlike locked rows they set no long-press listener
            // here.
            itemView.setOnClickListener {
                levelsCallback.onLevelSelected(item.levelModel)
            }
        }
    }
}
