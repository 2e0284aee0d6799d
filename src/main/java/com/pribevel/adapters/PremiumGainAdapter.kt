/*
 * Lists the premium benefits as rows, each with an optional icon and a description string. The
 * list is taken from AppConfig.premiumItems when the adapter is built, and each row binds the
 * textRes and imageRes of one EPremiumItem.
 */
package com.pribevel.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.pribevel.enums.EPremiumItem
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppConfig

class PremiumGainAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Captured once at construction; nothing in this adapter reassigns it.
     */
    private var premiumItems: List<EPremiumItem> = AppConfig.premiumItems

    override fun getItemCount(): Int = premiumItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PremiumGainViewHolder).bind(premiumItems[holder.bindingAdapterPosition])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        PremiumGainViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_market_premium_gain, parent, false
            )
        )


    private inner class PremiumGainViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private var icon: ImageView = itemView.findViewById(R.id.iv_image)
        private var description: TextView = itemView.findViewById(R.id.tv_desc)

        fun bind(premiumItem: EPremiumItem) {
            description.text = itemView.context.getString(premiumItem.textRes)
            val imageRes = premiumItem.imageRes
            // An imageRes of 0 means no icon; visibility is set in both branches because holders
            // are reused and may carry the previous row's state.
            if (imageRes == 0) {
                icon.isVisible = false
            } else {
                icon.isVisible = true
                icon.setImageResource(imageRes)
            }
        }
    }
}
