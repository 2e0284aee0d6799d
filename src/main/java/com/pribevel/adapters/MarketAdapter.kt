/*
 * Drives a market screen list in a RecyclerView, mapping each LevelListItem subtype to a layout id
 * that doubles as the view type, then inflating and binding the matching inner holder. The list
 * starts with a single loading row until setData replaces all content. Holders read flags on the
 * item models (rewarded, downloaded, premium) to choose visibility and click handlers, and forward
 * taps to the MarketCallback. The mark methods and removeRateUs change those flags or the list in
 * place and notify only the affected row, so just that row is rebound.
 */
package com.pribevel.adapters

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pribevel.customClasses.LoadingViewHolder
import com.pribevel.dataClasses.LoadingStateItem
import com.pribevel.databinding.ItemRecyclerLoadingBinding
import com.pribevel.db.models.GameModel
import com.pribevel.enums.EMarketNormalRowType
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R
import com.pribevel.utils.QuizTextUtils
import com.pribevel.utils.extensions.formatPrice
import com.pribevel.utils.extensions.getStringRes
import com.pribevel.utils.access.AccessManager

class MarketAdapter(private val callback: MarketCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Seeded with one loading entry so the list shows a loading row before the first setData call;
     * the adapter owns this list and changes it only through its own methods.
     */
    private val items = mutableListOf<LevelListItem>(LevelListItem.LoadingItem(LoadingStateItem()))

    /**
     * Returns the backing list itself typed as read-only List, so callers see later changes made
     * by the adapter.
     */
    fun getItems(): List<LevelListItem> = items

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Layout resource ids serve as view types, which lets onCreateViewHolder inflate viewType
        // directly; any subtype not listed, including LoadingItem, falls to the loading layout.
        return when (items[position]) {
            is LevelListItem.RateUsItem -> R.layout.item_market_rate_us_row
            is LevelListItem.HeaderItem2 -> R.layout.item_market_header
            is LevelListItem.IabRowItem -> R.layout.item_market_iab_row
            is LevelListItem.NormalRowItem -> R.layout.item_market_normal_row
            is LevelListItem.OurGameItem -> R.layout.item_market_our_game_row
            is LevelListItem.MarketPremiumRowItem -> R.layout.item_market_premium
            else -> R.layout.item_recycler_loading
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The casts rely on getItemViewType and onCreateViewHolder pairing each holder with one
        // item subtype; an item that fell into the else branch but is not a LoadingItem would
        // throw ClassCastException at the loading cast.
        when (holder) {
            is HeaderViewHolder ->
                holder.bind(item as LevelListItem.HeaderItem2)
            is IabRowViewHolder ->
                holder.bind(item as LevelListItem.IabRowItem)
            is NormalRowViewHolder ->
                holder.bind(item as LevelListItem.NormalRowItem)
            is OurGameViewHolder ->
                holder.bind(item as LevelListItem.OurGameItem)
            is PremiumViewHolder ->
                holder.bind(item as LevelListItem.MarketPremiumRowItem)
            is RateUsViewHolder -> holder.bind()
            is LoadingViewHolder -> holder.bind(item as LevelListItem.LoadingItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflation runs before the when, so in the loading branch this view is discarded and the
        // layout is inflated again through its binding.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_market_iab_row -> IabRowViewHolder(view)
            R.layout.item_market_normal_row -> NormalRowViewHolder(view)
            R.layout.item_market_premium -> PremiumViewHolder(view)
            R.layout.item_market_rate_us_row -> RateUsViewHolder(view)
            R.layout.item_market_header -> HeaderViewHolder(view)
            R.layout.item_market_our_game_row -> OurGameViewHolder(view)
            else -> LoadingViewHolder(ItemRecyclerLoadingBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    /**
     * Takes an adapter position; an out-of-range index throws, and a row that is not a game row is
     * ignored without notifying.
     */
    fun markDownloaded(position: Int) {
        val item = items[position]
        if (item is LevelListItem.OurGameItem) {
            item.item.isDownloaded = true
            notifyItemChanged(position)
        }
    }

    /**
     * Only the first NormalRowItem with a matching type is updated; because forEachIndexed is
     * inline, the return exits markRewarded itself. If no row matches, nothing changes or is
     * notified.
     */
    fun markRewarded(rowType: EMarketNormalRowType) {
        items.forEachIndexed { index, listItem ->
            if (listItem is LevelListItem.NormalRowItem && listItem.item.type == rowType) {
                listItem.item.isRewarded = true
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * Same first-match pattern as markRewarded; it only sets the flag to true, while the long
     * press in PremiumViewHolder flips it.
     */
    fun markPremium() {
        items.forEachIndexed { index, listItem ->
            if (listItem is LevelListItem.MarketPremiumRowItem) {
                listItem.item.isPremium = true
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * Removing during forEachIndexed works only because the return stops iteration right after
     * removeAt; continuing the loop would make the list iterator throw
     * ConcurrentModificationException.
     */
    fun removeRateUs() {
        items.forEachIndexed { index, listItem ->
            if (listItem is LevelListItem.RateUsItem) {
                items.removeAt(index)
                notifyItemRemoved(index)
                return
            }
        }
    }

    /**
     * Replaces everything, including the initial loading row, and redraws the whole list rather
     * than individual rows.
     */
    fun setData(data: List<LevelListItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Holders call these from click listeners set in their bind methods, passing the data captured
     * from the bound item.
     */
    interface MarketCallback {
        fun onClaimGame(game: GameModel)
        fun onNormalRowClicked(rowType: EMarketNormalRowType)
        fun onPurchase(productId: String)
        fun onPremiumToggled(premium: Boolean)
        fun onRateUsClicked()
        fun onPremiumClicked()
        fun onOpenGame(packageName: String)
    }

    private inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView: TextView = view.findViewById(R.id.tv_title)

        fun bind(headerModel: LevelListItem.HeaderItem2) {
            val titleRes = headerModel.item.titleRes
            val spannable = SpannableString(itemView.context.getString(titleRes))
            // The span runs from 0 to the full length, so the whole title is underlined.
            spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
            titleView.text = spannable
        }
    }

    private inner class IabRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView: TextView = view.findViewById(R.id.tv_title)
        private val descriptionView: TextView = view.findViewById(R.id.tv_description)
        private val priceView: TextView = view.findViewById(R.id.tv_price)
        private val iconView: ImageView = view.findViewById(R.id.iv)
        private val cardView: CardView = view.findViewById(R.id.cv_root)

        fun bind(iabRowModel: LevelListItem.IabRowItem) {
            val item = iabRowModel.item
            val marketUi = item.marketUi
            val extraTitle = marketUi.extraTitle

            // A non-empty extraTitle is passed as a format argument to the string resource; null
            // or empty uses the plain string.
            if (extraTitle.isNullOrEmpty()) {
                titleView.text = itemView.getStringRes(marketUi.stringId)
            } else {
                titleView.text = itemView.getStringRes(marketUi.stringId, extraTitle)
            }
            titleView.setTextColor(marketUi.textColor)

            // A blank description, including one of only whitespace, hides the view.
            descriptionView.isVisible = !marketUi.description.isBlank()
            descriptionView.text = marketUi.description
            descriptionView.setTextColor(marketUi.descriptionTextColor)

            iconView.setImageResource(marketUi.iconId)
            iconView.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(marketUi.imageColor, BlendModeCompat.SRC_ATOP)
            )

            // Formatted price and currency are joined with no separator between them.
            priceView.text = "${item.price.formatPrice()}${item.currency}"
            cardView.setCardBackgroundColor(marketUi.backgroundColor)
            // The listener captures this item, so each rebind replaces it with the current row's
            // product id.
            cardView.setOnClickListener { callback.onPurchase(item.productId) }
        }
    }

    private inner class PremiumViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val layoutRoot: ConstraintLayout = view.findViewById(R.id.layout_root)
        private val gainsList: RecyclerView = view.findViewById(R.id.rv_gains)
        private val gainsAdapter = PremiumGainAdapter()
        private val purchaseCard: CardView = view.findViewById(R.id.cv_purchase)
        private val priceBeforeView: TextView = view.findViewById(R.id.tv_price_before)
        private val priceCurrentView: TextView = view.findViewById(R.id.tv_price_current)
        private val titleView: TextView = view.findViewById(R.id.tv_title)

        fun bind(premiumRowModel: LevelListItem.MarketPremiumRowItem) {
            val item = premiumRowModel.item

            priceCurrentView.text = QuizTextUtils.formatWithUnit(item.price, item.currency)
            // The "before" price shown next to the current one is derived from it
            val previousPrice = item.price * 1.33f
            priceBeforeView.text = QuizTextUtils.formatWithUnit(previousPrice, item.currency)

            // A new layout manager is built on each bind, while gainsAdapter stays the same for
            // the life of the holder.
            val layoutManager = FlexboxLayoutManager(itemView.context)
            layoutManager.flexDirection = FlexDirection.ROW
            layoutManager.justifyContent = JustifyContent.CENTER
            gainsList.layoutManager = layoutManager
            gainsList.adapter = gainsAdapter
            // Suppresses layout requests and scrolling in the nested list so it sits as static
            // content inside the row.
            gainsList.isLayoutFrozen = true

            if (item.isPremium) {
                purchaseCard.visibility = View.GONE
                titleView.text = itemView.context.getString(R.string.premium_title)
                // Clearing the listener stops a premium row from calling onPremiumClicked.
                layoutRoot.setOnClickListener(null)
            } else {
                purchaseCard.visibility = View.VISIBLE
                titleView.text = itemView.context.getString(R.string.market_premium_title)
                layoutRoot.setOnClickListener { callback.onPremiumClicked() }
            }

            // Long press flips the premium flag when the access check allows it
            layoutRoot.setOnLongClickListener {
                if (AccessManager.isPremiumAllowed()) {
                    item.isPremium = !item.isPremium
                    // Rebinding runs bind again, which swaps the purchase card visibility, the
                    // title and the click listener to match the new flag.
                    notifyItemChanged(adapterPosition)
                    callback.onPremiumToggled(item.isPremium)
                }
                // Returning true consumes the long press whether or not the toggle ran.
                true
            }
        }
    }

    private inner class NormalRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cardView: CardView = view.findViewById(R.id.cv_root)
        private val titleView: TextView = view.findViewById(R.id.tv_title)
        private val rewardView: TextView = view.findViewById(R.id.tv_reward_amount)
        private val iconView: ImageView = view.findViewById(R.id.iv)

        fun bind(normalRowModel: LevelListItem.NormalRowItem) {
            val item = normalRowModel.item
            val marketUi = item.mui

            titleView.text = itemView.getStringRes(marketUi.stringId)
            titleView.setTextColor(marketUi.textColor)

            // Every space in the formatted coins string becomes a line break, so a two-word result
            // is shown on two lines.
            rewardView.text = itemView.context.getString(R.string.coins, item.amount.toString()).replace(" ", "\n")
            // Rewarded rows keep their title and icon but hide the amount.
            rewardView.isVisible = !item.isRewarded

            iconView.setImageResource(marketUi.iconId)
            iconView.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(marketUi.imageColor, BlendModeCompat.SRC_ATOP)
            )

            cardView.setCardBackgroundColor(marketUi.backgroundColor)
            // The click fires whether or not the row is rewarded; the holder does not block it.
            cardView.setOnClickListener { callback.onNormalRowClicked(item.type) }
        }
    }

    private inner class RateUsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cardView: CardView = view.findViewById(R.id.cv_root)

        fun bind() {
            // Only click wiring happens here; the row is taken out of the list through
            // removeRateUs.
            cardView.setOnClickListener { callback.onRateUsClicked() }
        }
    }

    private inner class OurGameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cardView: CardView = view.findViewById(R.id.cv_root)
        private val claimView: TextView = view.findViewById(R.id.tv_claim)
        private val titleView: TextView = view.findViewById(R.id.tv_title)
        private val rewardView: TextView = view.findViewById(R.id.tv_reward_amount)
        private val iconView: ImageView = view.findViewById(R.id.iv)

        fun bind(ourGameRowModel: LevelListItem.OurGameItem) {
            val item = ourGameRowModel.item
            val gameModel = item.gameModel

            // Three states: rewarded hides both claim and reward; downloaded but unrewarded shows
            // a full-opacity claim that grants the reward; not downloaded shows a dimmed claim
            // that opens the game instead.
            if (gameModel.isRewarded) {
                claimView.visibility = View.GONE
                rewardView.visibility = View.GONE
            } else if (item.isDownloaded) {
                claimView.visibility = View.VISIBLE
                claimView.alpha = 1f
                claimView.setOnClickListener {
                    // The flag is set before notifyItemChanged, so the rebind takes the rewarded
                    // branch and hides the claim button.
                    gameModel.isRewarded = true
                    callback.onClaimGame(gameModel)
                    notifyItemChanged(adapterPosition)
                }
                rewardView.visibility = View.VISIBLE
            } else {
                claimView.visibility = View.VISIBLE
                claimView.alpha = 0.4f
                claimView.setOnClickListener { callback.onOpenGame(gameModel.packageName) }
                rewardView.visibility = View.VISIBLE
            }

            // The label ends with the one-based position, e.g. the row at adapter position 2 gets
            // 3.
            claimView.contentDescription = "${itemView.getStringRes(R.string.claim_tv)} ${adapterPosition + 1}"
            titleView.text = item.title
            rewardView.text = itemView.context.getString(R.string.coins, QuizTextUtils.formatInteger(gameModel.rewardAmount))
            cardView.setOnClickListener { callback.onOpenGame(gameModel.packageName) }

            // Glide loads the image from the URL into the icon view, scoped to the item view's
            // context.
            Glide.with(itemView.context).load(item.imageUrl).into(iconView)
        }
    }
}
