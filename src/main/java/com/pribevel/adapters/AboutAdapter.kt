/*
 * Feeds a RecyclerView with about-screen entries. getItemViewType maps each LevelListItem subtype
 * to a layout id, onCreateViewHolder picks the holder by that id, and onBindViewHolder casts the
 * item to the type that holder expects. The list starts with one loading item, which stays until
 * setItems replaces the whole list. A row tap sends only its EAboutRowType to the callback, and
 * updateFirebaseToken can later rewrite the token row's text in place.
 */
package com.pribevel.adapters

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pribevel.customClasses.LoadingViewHolder
import com.pribevel.dataClasses.AboutRowItem
import com.pribevel.dataClasses.LoadingStateItem
import com.pribevel.databinding.ItemRecyclerLoadingBinding
import com.pribevel.enums.EAboutRowType
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R

class AboutAdapter(private val callback: AboutCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface AboutCallback {
        fun onRowSelected(rowType: EAboutRowType)
    }

    /**
     * Seeded with one LoadingItem, so getItemCount is 1 rather than 0 before any data arrives.
     */
    private val items: MutableList<LevelListItem> = mutableListOf(LevelListItem.LoadingItem(LoadingStateItem()))

    /**
     * Layout ids double as view types, so onCreateViewHolder can inflate viewType directly. Any
     * unlisted subtype, LoadingItem included, gets the loading layout.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is LevelListItem.AboutHeaderItem -> R.layout.item_about_header
            is LevelListItem.AboutRowItem -> R.layout.item_about_row
            else -> R.layout.item_recycler_loading
        }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Each cast holds because a holder is only created for, and reused at, positions whose
        // item produced its view type.
        when (holder) {
            is AboutHeaderViewHolder -> holder.bindAboutHeader(item as LevelListItem.AboutHeaderItem)
            is AboutRowViewHolder -> holder.bindAboutRow(item as LevelListItem.AboutRowItem)
            is LoadingViewHolder -> holder.bind(item as LevelListItem.LoadingItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(viewType, parent, false)

        return when (viewType) {
            R.layout.item_about_header -> AboutHeaderViewHolder(view)
            R.layout.item_about_row -> AboutRowViewHolder(view)
            else -> LoadingViewHolder(ItemRecyclerLoadingBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * Drops the loading item and any old rows, then rebinds every position.
     */
    fun setItems(data: List<LevelListItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Changes the rowText of the AboutRowItem object held by each matching entry and redraws only
     * those positions. The same object is referenced by the list passed to setItems, so the change
     * also shows there. With no token row, nothing happens.
     */
    fun updateFirebaseToken(firebaseToken: String) {
        items.forEachIndexed { index, item ->
            if (item is LevelListItem.AboutRowItem && item.item.rowType == EAboutRowType.FIREBASE_TOKEN) {
                item.item.rowText = firebaseToken
                notifyItemChanged(index)
            }
        }
    }

    private inner class AboutHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)

        fun bindAboutHeader(aboutHeaderModel: LevelListItem.AboutHeaderItem) {
            aboutHeaderModel.item.run {
                // headerTextID must be a valid string id; zero or an unknown id makes getString throw.
                titleView.text = itemView.getContext().getString(headerTextID)
            }
        }
    }

    private inner class AboutRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.tv_txt)

        fun bindAboutRow(aboutRowModel: LevelListItem.AboutRowItem) {
            aboutRowModel.item.run {
                textView.text = rowText
                // Lets link spans inside rowText respond to touches.
                textView.movementMethod = LinkMovementMethod.getInstance()

                // Inside run, this is the bound AboutRowItem, not the holder, so a tap reports the
                // row type bound last.
                textView.setOnClickListener { onRowClick(this, it) }
            }
        }

        private fun onRowClick(aboutRowItem: AboutRowItem, view: View) {
            callback.onRowSelected(aboutRowItem.rowType)
        }
    }
}
