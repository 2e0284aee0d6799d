/*
 * Market screen. It shows the market rows in a centered, wrapping flexbox list and passes each
 * MarketAdapter row callback to MarketFragmentViewModel. Two collectors run while the view is
 * resumed. One applies the view model's actions to the adapter or starts an ad or a coin purchase,
 * and the other feeds coin and premium purchase results back to the view model. The adapter is
 * built before viewModel.init asks for the data, and the adapter's current items go to
 * onRewardGranted on each resume.
 */
package com.pribevel.fragments.market

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pribevel.adapters.MarketAdapter
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.databinding.FragmentMarketBinding
import com.pribevel.db.models.GameModel
import com.pribevel.enums.EMarketNormalRowType
import com.pribevel.fragments.market.MarketFragmentViewModel.ViewAction
import com.pribevel.picsquiz.R
import com.pribevel.sync.PurchaseManager.PurchaseEvent
import com.pribevel.utils.QuizTextUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect

@AndroidEntryPoint
class MarketFragment : HiltMarketFragmentBase<FragmentMarketBinding>(), MarketAdapter.MarketCallback {

    private val viewModel by viewModels<MarketFragmentViewModel>()

    /**
     * Null until setupViews. Every use goes through a null check, so an action that arrives
     * earlier changes nothing.
     */
    private var adapter: MarketAdapter? = null

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentMarketBinding {
        return FragmentMarketBinding::inflate
    }

    override fun getCurrentFragmentId(): Int {
        return R.id.marketFragment
    }

    override fun getHeaderItem(): HeaderItem {
        val textColor = ContextCompat.getColor(requireContext(), R.color.header_components_color)
        return HeaderItem.createMarketHeader(getString(R.string.purchases), textColor)
    }

    override fun setupViews() {
        // Rows run left to right, wrap to the next line when full and are centered on each line.
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.CENTER
        binding.rvMarket.layoutManager = layoutManager
        adapter = MarketAdapter(this)
        binding.rvMarket.adapter = adapter
        viewModel.init()
    }

    override fun onResume() {
        super.onResume()
        // Social rows pay on the return from the app they opened.
        viewModel.onRewardGranted(adapter?.getItems())
    }

    override fun subscribeToViewModel() {
        super.subscribeToViewModel()

        // The block starts each time the view reaches RESUMED and is cancelled when it drops
        // below, so nothing is collected while paused.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.actions.collect { action ->
                when (action) {
                    is ViewAction.InitComplete -> adapter?.setData(action.marketData)
                    is ViewAction.OnPribevelGameDownloaded -> adapter?.markDownloaded(action.index)
                    is ViewAction.OnNormalRowRewarded -> adapter?.markRewarded(action.marketNormalRowType)
                    is ViewAction.ShowRewardedAd -> adsManager.showRewardedAd(action.rewardVideoData)
                    is ViewAction.PurchaseCoins -> purchaseManager.purchaseProduct(requireActivity(), action.productId)
                    // Once the rate-us link has been opened, its row is taken out of the list.
                    ViewAction.RankUsOpened -> adapter?.removeRateUs()
                    // The header refreshes its own count; nothing on this screen changes.
                    ViewAction.CoinsAnimated, ViewAction.Refreshed -> {}
                }
            }
        }

        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            // Only coin and premium purchases are handled, and every other purchase event is
            // ignored here.
            purchaseManager.purchaseEventsFlow.collect { event ->
                when (event) {
                    is PurchaseEvent.OnCoinsPurchased -> viewModel.onCoinsUpdated(event.rewardAmount)
                    is PurchaseEvent.OnPremiumPurchased -> {
                        // Premium is shown on the adapter first, then its coin reward is passed on
                        // like a coin purchase.
                        adapter?.markPremium()
                        viewModel.onCoinsUpdated(event.rewardAmount)
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onClaimGame(game: GameModel) {
        viewModel.onOurGameClaimed(game)
    }

    /**
     * The share text is built here, where Context and string resources are at hand, and the view
     * model gets it ready-made with the row type.
     */
    override fun onNormalRowClicked(rowType: EMarketNormalRowType) {
        // The same text and link a shared question carries.
        val shareText = QuizTextUtils.getAskOnSocialText(requireContext(), getString(R.string.app_name)) +
                " \n\n" + getString(R.string.download_link_text)
        viewModel.onNormalRowClicked(rowType, shareText)
    }

    override fun onPurchase(productId: String) {
        viewModel.purchaseCoins(productId)
    }

    override fun onPremiumToggled(premium: Boolean) {
        viewModel.onPremiumChanged(premium)
    }

    override fun onRateUsClicked() {
        viewModel.onRankUsClicked()
    }

    override fun onPremiumClicked() {
        // Premium is bought straight through purchaseManager with the source tag market, and its
        // result returns through purchaseEventsFlow above.
        purchaseManager.purchasePremium(requireActivity(), "market")
    }

    override fun onOpenGame(packageName: String) {
        viewModel.openOrInstallApp(packageName)
    }

    override fun onDestroyView() {
        // The list lets go of the adapter before the view goes. The fragment keeps its own
        // reference until setupViews builds a new one.
        binding.rvMarket.adapter = null
        super.onDestroyView()
    }
}
