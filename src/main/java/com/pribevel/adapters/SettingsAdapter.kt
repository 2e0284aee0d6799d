/*
 * Shows the settings screen as a list of clickable rows, starting with a single loading
 * placeholder until updateItems supplies the real rows. View types are the layout resource ids
 * themselves, and onCreateViewHolder inflates by that id, falling back to a LoadingViewHolder for
 * any other id. Each row shows a title and a tinted icon, except the database-type row, which
 * loads a flag image with Glide from flagsImagesUrl plus a suffix derived from dbTypeCode. Taps
 * are passed to SettingsRowClickListener by row type, and setSoundsEnabled swaps the sound row's
 * icon in place.
 */
package com.pribevel.adapters

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pribevel.customClasses.LoadingViewHolder
import com.pribevel.dataClasses.LoadingStateItem
import com.pribevel.dataClasses.SettingsRowItem
import com.pribevel.databinding.ItemRecyclerLoadingBinding
import com.pribevel.enums.ESettingsRowType
import com.pribevel.enums.getImageForDbTypeCode
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R

@SuppressLint("NotifyDataSetChanged")
class SettingsAdapter(
    private val dbTypeCode: String,
    private val callback: SettingsRowClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface SettingsRowClickListener {
        fun onRowClick(type: ESettingsRowType)
    }

    private var flagsImagesUrl = ""

    /**
     * The initial LoadingItem makes getItemViewType pick the loading layout, so a loading row
     * shows until the first updateItems.
     */
    private val items = mutableListOf<LevelListItem>(LevelListItem.LoadingItem(LoadingStateItem()))

    /**
     * Stores the flag URL prefix before the full refresh so that rows rebound by
     * notifyDataSetChanged read the new prefix.
     */
    fun updateItems(data: List<LevelListItem>, flagsImagesUrl: String) {
        this.flagsImagesUrl = flagsImagesUrl
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Changes iconRes on every SOUNDS row's stored item and refreshes only those positions; if
     * there is no such row, nothing happens.
     */
    fun setSoundsEnabled(isEnabled: Boolean) {
        items.forEachIndexed { index, item ->
            if (item !is LevelListItem.SettingsRowEntry) return@forEachIndexed
            if (item.item.rowType != ESettingsRowType.SOUNDS) return@forEachIndexed
            item.item.iconRes = if (isEnabled) R.drawable.ic_sound_on else R.drawable.ic_sound_off
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returning layout ids lets onCreateViewHolder inflate viewType directly; any item that is not
     * a SettingsRowEntry gets the loading layout.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position] is LevelListItem.SettingsRowEntry) R.layout.item_settings_row
        else R.layout.item_recycler_loading

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's type decides the cast, so an item that does not match the type chosen by
        // getItemViewType throws ClassCastException.
        val item = items[position]
        when (holder) {
            is SettingsHeaderViewHolder -> holder.bind()
            is SettingsRowViewHolder -> holder.bind(item as LevelListItem.SettingsRowEntry)
            is LoadingViewHolder -> holder.bind(item as LevelListItem.LoadingItem)
            else -> Unit
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_settings_header -> SettingsHeaderViewHolder(view)
            R.layout.item_settings_row -> SettingsRowViewHolder(view)
            else -> LoadingViewHolder(ItemRecyclerLoadingBinding.inflate(inflater, parent, false))
        }
    }

    private inner class SettingsHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            // Header is static, nothing to bind.
        }
    }

    private inner class SettingsRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var card: CardView = itemView.findViewById(R.id.cv_root)
        private var title: TextView = itemView.findViewById(R.id.tv_title)
        private var icon: ImageView = itemView.findViewById(R.id.iv_icon)

        fun bind(settingsRowModel: LevelListItem.SettingsRowEntry) {
            val item = settingsRowModel.item
            title.text = itemView.context.getString(item.titleRes)
            icon.setImageResource(item.iconRes)
            // For the database-type row, the static iconRes shows until Glide replaces it with the
            // flag; a transparent colour with SRC_ATOP leaves that image untinted, while other
            // rows get the settings element colour.
            val color = if (item.rowType == ESettingsRowType.CHANGE_DB_TYPE) {
                Glide.with(itemView.context).load(
                    flagsImagesUrl + dbTypeCode.getImageForDbTypeCode()
                ).into(icon)
                Color.TRANSPARENT
            } else {
                ContextCompat.getColor(itemView.context, R.color.settings_item_elements_color)
            }
            icon.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                color,
                BlendModeCompat.SRC_ATOP
            )
            // Set again on every bind, so a reused holder reports the row type of its current
            // item.
            card.setOnClickListener { view ->
                onRowClicked(item, view)
            }
        }

        private fun onRowClicked(item: SettingsRowItem, view: View) {
            callback.onRowClick(item.rowType)
        }
    }
}
