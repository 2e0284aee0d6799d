/*
 * Shows a list of db types, each row with its name, a radio button checked for the current type, a
 * completion percentage and a flag image that Glide loads from a base URL joined with the type's
 * image path. The list starts with a single loading row until setData replaces it. View types are
 * layout resource IDs, so the value from getItemViewType is also the layout inflated in
 * onCreateViewHolder. Tapping any row except the current one sends its EDbType to the listener
 * given in the constructor.
 */
package com.pribevel.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.radiobutton.MaterialRadioButton
import com.pribevel.customClasses.LoadingViewHolder
import com.pribevel.dataClasses.LoadingStateItem
import com.pribevel.databinding.ItemRecyclerLoadingBinding
import com.pribevel.enums.EDbType
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R

class ChangeDbTypeAdapter(private val callback: OnDbTypeClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts with one loading row so the list has something to show before setData is first
     * called.
     */
    private var items: MutableList<LevelListItem> =
        mutableListOf(LevelListItem.LoadingItem(LoadingStateItem()))
    /**
     * Prefix joined with each type's image to build the flag URL; it stays empty until setData
     * sets it.
     */
    private var flagsImagesUrl: String = ""

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Any item that is not a DbTypeListItem, such as the initial LoadingItem, maps to the loading
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is LevelListItem.DbTypeListItem -> R.layout.item_change_db_type
            else -> R.layout.item_recycler_loading
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The casts rely on getItemViewType pairing each holder type with its item subtype; an
        // item of any other subtype would throw ClassCastException here.
        val any = items[position]
        when (holder) {
            is ChangeDbTypeViewHolder -> holder.bind(any as LevelListItem.DbTypeListItem)
            is LoadingViewHolder -> holder.bind(any as LevelListItem.LoadingItem)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_change_db_type -> ChangeDbTypeViewHolder(view)
            else -> LoadingViewHolder(ItemRecyclerLoadingBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * Sets the URL prefix before notifying, so rows rebound by notifyDataSetChanged load flags
     * with the new prefix.
     */
    fun setData(data: List<LevelListItem>, flagsImagesUrl: String) {
        this.flagsImagesUrl = flagsImagesUrl
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    private inner class ChangeDbTypeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val layoutRoot: ConstraintLayout = itemView.findViewById(R.id.layout_root)
        private val radioButton: MaterialRadioButton = itemView.findViewById(R.id.cb_current_db_type)
        private val nameText: TextView = itemView.findViewById(R.id.tv_db_type_name)
        private val percentText: TextView = itemView.findViewById(R.id.tv_completion_percent)
        private val flagImage: ImageView = itemView.findViewById(R.id.iv_flag)

        /**
         * Every view and the click listener are set again on each bind, because a recycled holder
         * keeps what an earlier row left on it.
         */
        fun bind(dbTypeModel: LevelListItem.DbTypeListItem) {
            val item = dbTypeModel.dbTypeItem
            nameText.text = itemView.context.getString(item.eDbType.titleRes)
            radioButton.isChecked = item.isCurrentDbType
            // For example, completePercent 45 is shown as "45%".
            val percentString="${item.completePercent}%"
            percentText.text = percentString
            Glide.with(itemView.context)
                .load(flagsImagesUrl + item.eDbType.image)
                .into(flagImage)

            // The current db type cannot be picked again
            if (item.isCurrentDbType) layoutRoot.setOnClickListener(null)
            else layoutRoot.setOnClickListener {
                callback.onDbTypeClicked(item.eDbType)
            }
        }
    }

    /**
     * Gets the tapped EDbType; the current row has no listener, so it never triggers this.
     */
    interface OnDbTypeClickListener {
        fun onDbTypeClicked(dbType: EDbType)
    }
}
