/*
 * Lists hints as cards, each showing the hint's text and reward amount, and sends the tapped EHint
 * to the listener. Items come from the constructor list or from setData, which empties that same
 * list, refills it in place and redraws everything. HintRow items use the hint layout and all
 * other items use the loading layout.
 */
package com.pribevel.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.pribevel.customClasses.LoadingViewHolder
import com.pribevel.databinding.ItemRecyclerLoadingBinding
import com.pribevel.enums.EHint
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R

/**
 * The default list is empty, so no loading row appears unless the caller supplies one. setData
 * clears and refills this same list, so a list passed in here is changed as well.
 */
class HintAdapter(
    private var items: MutableList<LevelListItem> = mutableListOf(),
    private val callback: OnHintClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is LevelListItem.HintRow -> R.layout.item_hint
            else -> R.layout.item_recycler_loading
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The casts depend on getItemViewType; an item that is neither a HintRow nor a LoadingItem
        // would throw ClassCastException.
        val any = items[position]
        when (holder) {
            is HintViewHolder -> holder.bind(any as LevelListItem.HintRow)
            is LoadingViewHolder -> holder.bind(any as LevelListItem.LoadingItem)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_hint -> HintViewHolder(view)
            else -> LoadingViewHolder(ItemRecyclerLoadingBinding.inflate(inflater, parent, false))
        }
    }

    fun setData(data: List<LevelListItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    private inner class HintViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val cardView: CardView = itemView.findViewById(R.id.cv_hint)
        private val hintText: TextView = itemView.findViewById(R.id.tv_hint)
        private val amountText: TextView = itemView.findViewById(R.id.tv_hint_amount)

        fun bind(hintRowModel: LevelListItem.HintRow) {
            val item = hintRowModel.hintRowItem
            hintText.text = itemView.context.getString(item.eHint.textRes)
            // The reward is shown as a plain integer string, for example 10 as "10".
            amountText.text = item.eHint.rewardAmount.toString()
            // Set on each bind, replacing the listener left from the row this recycled holder
            // showed before.
            cardView.setOnClickListener {
                callback.onHintClicked(item.eHint)
            }
        }
    }

    /**
     * Gets the EHint of whichever card was tapped; every hint row is clickable.
     */
    interface OnHintClickListener {
        fun onHintClicked(hint: EHint)
    }
}
