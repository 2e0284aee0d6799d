/*
 * Shows quiz levels in a RecyclerView as open, locked, end-of-list or loading rows, using each
 * row's layout resource id as its view type. updateData replaces the list and also stores an
 * adapter-wide loading flag and a lastTimeTried value, while updateLoading changes only the flag
 * and rebinds. Open rows show a score once a level has been tried and, while the flag is off, a
 * countdown whose length comes from the stored adapter value and whose start is the level's own
 * last attempt time. setLevelLoading toggles one open level's spinner without rebuilding the list,
 * and row clicks go to the McLevelCallback.
 */
package com.pribevel.adapters

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pribevel.customClasses.LoadingViewHolder
import com.pribevel.databinding.ItemLevelMcOpenBinding
import com.pribevel.databinding.ItemRecyclerLoadingBinding
import com.pribevel.dataClasses.LoadingStateItem
import com.pribevel.db.models.LevelModel
import com.pribevel.items.LevelListItem
import com.pribevel.items.LevelListItem.EndOfListItem
import com.pribevel.items.LevelListItem.LoadingItem
import com.pribevel.items.LevelListItem.LockedLevelItem
import com.pribevel.items.LevelListItem.OpenLevelItem
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppUtils
import com.pribevel.utils.ScoreColorPicker
import com.pribevel.utils.TimeUtils
import com.pribevel.utils.access.AccessManager
import com.pribevel.utils.extensions.shake
import java.util.Locale

class McLevelsAdapter(
    val itemWidth: Int,
    val callback: McLevelCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts with one loading row so a loading indicator shows before updateData is first called.
     */
    private val items = mutableListOf<LevelListItem>(LoadingItem(LoadingStateItem()))

    /**
     * Mutates the matching OpenLevelItem in place and refreshes only that row; it stops at the
     * first open item with this levelNum and does nothing if none matches, for example when that
     * level is locked or the list has not loaded yet.
     */
    fun setLevelLoading(levelNum: Int, isLoading: Boolean) {
        items.forEachIndexed { index, levelListItem ->
            if (levelListItem is OpenLevelItem) {
                if (levelListItem.item.levelNum == levelNum) {
                    levelListItem.item.isLoading = isLoading
                    notifyItemChanged(index)
                    return
                }
            }
        }
    }

    /**
     * While true, open rows that were tried without a perfect score skip starting a countdown.
     */
    private var loading = false
    /**
     * Not read per level: startCountdown converts this adapter-wide value with
     * TimeUtils.minutesToMillis to get the wait length applied to every row.
     */
    private var lastTimeTried = 0L

    fun updateData(data: List<LevelListItem>, loading: Boolean, lastTimeTried: Long) {
        this.loading = loading
        this.lastTimeTried = lastTimeTried
        this.items.clear()
        this.items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Rebinds every row so the new flag decides again whether countdowns start; a running timer is
     * cancelled only when its row is rebound.
     */
    fun updateLoading(loading: Boolean) {
        this.loading = loading
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = this.items.size

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is OpenLevelItem -> R.layout.item_level_mc_open
        is LockedLevelItem -> R.layout.item_level_mc_lock
        is EndOfListItem -> R.layout.item_level_soon
        else -> R.layout.item_recycler_loading
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (viewHolder) {
            is McOpenViewHolder -> viewHolder.bind(item as OpenLevelItem)
            is McLockViewHolder -> viewHolder.bind(item as LockedLevelItem)
            is McSoonViewHolder -> viewHolder.bind()
            is LoadingViewHolder -> viewHolder.bind(item as LoadingItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(viewType, parent, false)
        return when (viewType) {
            // The open and loading rows inflate through their own view bindings, while the lock
            // and end-of-list holders take the view inflated above.
            R.layout.item_level_mc_open -> McOpenViewHolder(
                ItemLevelMcOpenBinding.inflate(inflater, parent, false)
            )

            R.layout.item_level_mc_lock -> McLockViewHolder(view)
            R.layout.item_level_soon -> McSoonViewHolder(view)
            else -> LoadingViewHolder(ItemRecyclerLoadingBinding.inflate(inflater, parent, false))
        }
    }

    interface McLevelCallback {
        fun onLevelLongClick(levelModel: LevelModel)
        fun onLockedLevelClick(levelModel: LevelModel)
        fun onLevelSelected(levelModel: LevelModel)
    }

    inner class McSoonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() = Unit
    }

    inner class McOpenViewHolder(private val binding: ItemLevelMcOpenBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Kept per view holder so a rebind of a recycled row can cancel the timer left over from
         * the level it showed before.
         */
        private var countDownTimer: CountDownTimer? = null

        private var levelNumView: TextView = binding.tvLevelNum
        private var questionsCountView: TextView = binding.tvQuestionsCount
        private var actionCard: CardView = binding.cvAction
        private var actionView: TextView = binding.tvAction
        private var resultView: TextView = binding.tvResult
        var timerView: TextView = binding.tvTimer
            private set
        private var completeIcon: ImageView = binding.ivComplete
        private var progressBar: ProgressBar = binding.progressBar

        fun bind(levelMcOpenModel: OpenLevelItem) {
            val item = levelMcOpenModel.item

            val context = itemView.context
            itemView.layoutParams.width = itemWidth

            val levelTitle = String.format(
                Locale.ENGLISH,
                context.getString(R.string.level),
                item.levelNum
            )
            levelNumView.text = levelTitle

            val questionsCount = String.format(
                Locale.ENGLISH,
                context.getString(R.string.questions_count),
                item.levelModel.totalNumberOfQuestions
            )
            questionsCountView.text = questionsCount

            // Cancel and hide before deciding the new state; otherwise an older timer would keep
            // writing another level's remaining time into this reused row.
            countDownTimer?.cancel()
            timerView.visibility = View.GONE

            if (item.levelModel.isTriedLevel) {
                val score = item.levelModel.scoreAsPercent
                // A perfect score shows the complete icon; INVISIBLE rather than GONE keeps the
                // space the action card takes in the layout.
                if (score == 100) {
                    completeIcon.visibility = View.VISIBLE
                    actionCard.visibility = View.INVISIBLE
                    actionView.visibility = View.GONE
                } else {
                    completeIcon.visibility = View.INVISIBLE
                    actionCard.visibility = View.VISIBLE
                    actionView.visibility = View.VISIBLE
                    actionView.text = context.getString(R.string.retry)

                    // With loading on, no timer starts, so the row shows the Retry text without a
                    // countdown until a later rebind with loading off.
                    if (!loading) {
                        startCountdown(
                            context, actionView, item.levelModel.lastTimeTried
                        )
                    }
                }

                resultView.visibility = View.VISIBLE
                // A score of 85 fills the result string with "85%" and colors it with
                // ScoreColorPicker.colorForScore(85).
                resultView.text = context.getString(R.string.result, "$score%")
                resultView.setTextColor(
                    ContextCompat.getColor(
                        context.applicationContext,
                        ScoreColorPicker.colorForScore(score)
                    )
                )
            } else {
                // Untried levels show Play and no result, and no countdown is started for them.
                completeIcon.visibility = View.GONE
                actionCard.visibility = View.VISIBLE
                actionView.visibility = View.VISIBLE
                resultView.visibility = View.GONE
                actionView.text = context.getString(R.string.play)
            }

            // Driven by isLoading, which setLevelLoading flips in place before refreshing this
            // row.
            if (item.isLoading) progressBar.visibility = View.VISIBLE
            else progressBar.visibility = View.GONE

            itemView.setOnClickListener {
                callback.onLevelSelected(item.levelModel)
            }
            // Forwards card taps to the row's own listener so both report onLevelSelected.
            actionCard.setOnClickListener { itemView.performClick() }
        }

        /**
         * Remaining time is the wait length minus the time since lastTried; with a wait of 600000
         * ms and lastTried 150000 ms ago, a 450000 ms timer is started ticking every second, and
         * once the wait has passed no timer is created and the action text stays visible.
         */
        private fun startCountdown(context: Context, textView: TextView, lastTried: Long) {
            val currentTime = System.currentTimeMillis()
            val timeElapsed = currentTime - lastTried
            val millis = TimeUtils.minutesToMillis(lastTimeTried)
            if (timeElapsed < millis) {
                countDownTimer = object : CountDownTimer(
                    millis - timeElapsed, 1000
                ) {
                    // Whole seconds left modulo 7 split each seven-second cycle: values 2 to 6
                    // show the timer, 0 and 1 show the action text, so 450 s left gives 2 and
                    // shows the timer while 448 s gives 0 and shows Retry.
                    override fun onTick(millisUntilFinished: Long) {
                        timerView.text = AppUtils.formatMinutesSeconds(
                            context, millisUntilFinished
                        )
                        // Alternate between the remaining time and the action text
                        if (millisUntilFinished / 1000 % 7 > 1) {
                            timerView.visibility = View.VISIBLE
                            textView.visibility = View.GONE
                        } else {
                            timerView.visibility = View.GONE
                            textView.visibility = View.VISIBLE
                        }
                    }

                    // Restores the action text once the wait is over, whatever the last tick
                    // showed.
                    override fun onFinish() {
                        timerView.visibility = View.GONE
                        textView.visibility = View.VISIBLE
                    }
                }
                (countDownTimer as CountDownTimer).start()
            }
        }
    }

    inner class McLockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var levelNumView = itemView.findViewById<TextView>(R.id.tv_level_num)
        private var scoreToUnlockView = itemView.findViewById<TextView>(R.id.tv_score_to_unlock)

        fun bind(levelMcLockModel: LockedLevelItem) {
            val item = levelMcLockModel.item

            val context = itemView.context
            itemView.layoutParams.width = itemWidth

            levelNumView.text = String.format(
                Locale.ENGLISH,
                context.getString(R.string.level),
                item.levelNum
            )

            // Fills locked_topic_text with questionsLeftToSolveToUnlock, the count shown as the
            // unlock requirement.
            scoreToUnlockView.text =
                context.getString(R.string.locked_topic_text, item.questionsLeftToSolveToUnlock)

            itemView.setOnClickListener {
                it.shake(500)
                callback.onLockedLevelClick(item.levelModel)
            }
            // Set or cleared on every bind so a recycled row never keeps a long-press listener
            // from a bind made while access was granted; here the long press reports
            // onLevelLongClick rather than selecting the level.
            if (AccessManager.hasAccess()) {
                itemView.setOnLongClickListener {
                    callback.onLevelLongClick(item.levelModel)
                    true
                }
            } else {
                itemView.setOnLongClickListener(null)
            }
        }
    }
}
