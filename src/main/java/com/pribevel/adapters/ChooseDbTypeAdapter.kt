/*
 * Shows db types as rows, one of which is highlighted with a different background, and reports
 * taps to a listener. setData finds the row whose EDbType code matches the given current code and
 * stores its index in selectedPosition. Every bind compares that index with the holder's adapter
 * position. A tap on an unhighlighted row moves selectedPosition there and rebinds both the new
 * row and the old one, so only one row stays highlighted; it then notifies the callback. The list
 * starts with one loading row, and view types are layout IDs.
 */
package com.pribevel.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pribevel.customClasses.LoadingViewHolder
import com.pribevel.dataClasses.LoadingStateItem
import com.pribevel.databinding.ItemRecyclerLoadingBinding
import com.pribevel.enums.EDbType
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R

class ChooseDbTypeAdapter(private val callback: OnDbTypeSelectedListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: MutableList<LevelListItem> =
        mutableListOf(LevelListItem.LoadingItem(LoadingStateItem()))
    /**
     * Index into items of the highlighted row, or -1 before any match; it holds only for the list
     * given to the latest setData.
     */
    private var selectedPosition: Int = -1
    private var flagsImagesUrl: String = ""

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is LevelListItem.DbTypeListItem -> R.layout.item_choose_db_type
            else -> R.layout.item_recycler_loading
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val any = items[position]
        when (holder) {
            is ChooseDbTypeViewHolder -> holder.bind(any as LevelListItem.DbTypeListItem)
            is LoadingViewHolder -> holder.bind(any as LevelListItem.LoadingItem)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_choose_db_type -> ChooseDbTypeViewHolder(view)
            else -> LoadingViewHolder(ItemRecyclerLoadingBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * Scans before replacing items. If several rows share the code, the last one wins: matches at
     * 1 and 3 give selectedPosition 3. When no row matches, the earlier value is kept.
     */
    fun setData(data: List<LevelListItem>, currentDbTypeCode: String, flagsImagesUrl: String) {
        this.flagsImagesUrl = flagsImagesUrl
        data.forEachIndexed { i, item ->
            if (item is LevelListItem.DbTypeListItem && item.dbTypeItem.eDbType.code == currentDbTypeCode)
                selectedPosition = i
        }
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    private inner class ChooseDbTypeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val layoutRoot: ViewGroup = itemView.findViewById(R.id.layout_root)
        private val nameText: TextView = itemView.findViewById(R.id.tv_db_type)
        private val flagImage: ImageView = itemView.findViewById(R.id.iv_flag)

        fun bind(dbTypeModel: LevelListItem.DbTypeListItem) {
            val item = dbTypeModel.dbTypeItem
            nameText.text = itemView.context.getString(item.eDbType.titleRes)
            Glide.with(itemView.context)
                .load(flagsImagesUrl + item.eDbType.image)
                .into(flagImage)

            // bindingAdapterPosition is read at bind time, so the highlight follows the row's
            // current position. The highlighted row gets no click listener, so tapping it again
            // does nothing.
            if (bindingAdapterPosition == selectedPosition) {
                layoutRoot.setBackgroundResource(R.drawable.background_db_type_selected)
                itemView.setOnClickListener(null)
            } else {
                layoutRoot.setBackgroundResource(R.drawable.background_db_type)
                itemView.setOnClickListener {
                    // Redraw both the newly selected row and the previously selected one
                    val previousSelectedPosition = selectedPosition
                    // Example: row 2 is highlighted and row 5 is tapped. selectedPosition becomes
                    // 5, rows 5 and 2 are rebound, row 5 turns highlighted and row 2 turns plain.
                    // The -1 check skips the old redraw when nothing was highlighted.
                    selectedPosition = bindingAdapterPosition
                    notifyItemChanged(selectedPosition)
                    if (previousSelectedPosition != -1) notifyItemChanged(previousSelectedPosition)

                    // Runs after the redraw requests, so the highlight moves whatever the listener
                    // does.
                    callback.onDbTypeSelected(item.eDbType)
                }
            }
        }
    }

    /**
     * Gets the tapped EDbType only for rows that were not highlighted at bind time.
     */
    interface OnDbTypeSelectedListener {
        fun onDbTypeSelected(dbType: EDbType)
    }
}
