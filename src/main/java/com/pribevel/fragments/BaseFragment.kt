/*
 * Gives each screen a base that inflates its view binding, wires shared view models and ad events,
 * and shows alert, loading and promo dialogs through navigation. The order is onCreateView
 * creating the binding, then onViewCreated calling setupViews, then subscribeToViewModel, then
 * updating the header and registering three dialog-result listeners. Ad events flow from
 * adsManager into the fragment's own view model, whose UI events open follow-up dialogs. Dialog
 * button results come back keyed by this screen's id and reach the open hooks, which switch on the
 * dialog type. Subclasses must assign purchaseManager and adsManager before the view reaches
 * RESUMED, since the collectors read adsManager then.
 */
package com.pribevel.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import com.pribevel.activities.BaseActivitySharedViewModel
import com.pribevel.activities.MainSharedViewModel
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.dataClasses.RewardVideoData
import com.pribevel.dataClasses.callbacks.AlertDialogCallback
import com.pribevel.enums.EAlertDialogType
import com.pribevel.enums.ERewardedAdType
import com.pribevel.fragments.BaseFragmentViewModel.UiEvent
import com.pribevel.helpers.CoinsAnimationController
import com.pribevel.managers.adsManager.AdsManager
import com.pribevel.picsquiz.R
import com.pribevel.sync.PurchaseManager
import com.pribevel.utils.AppLogger
import com.pribevel.utils.extensions.getNavigationDialogResult
import com.pribevel.utils.extensions.getPremiumPrice
import com.pribevel.utils.extensions.navigateSafe
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

abstract class BaseFragment<VB : ViewBinding>(): Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no view reference
     * once its view is destroyed.
     */
    private var _binding : VB? = null
    /**
     * Scoped to this fragment, while the two activity-scoped models below are shared by every
     * screen in the same activity.
     */
    private val viewModel: BaseFragmentViewModel by viewModels()
    private val activitySharedViewModel: BaseActivitySharedViewModel by activityViewModels()
    val mainSharedViewModel: MainSharedViewModel by activityViewModels()

    /**
     * Accessing either of these before a subclass assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var purchaseManager: PurchaseManager
    lateinit var adsManager: AdsManager

    /**
     * Used as the source destination for every navigateSafe call and dialog-result lookup, and
     * compared with the market screen id when naming the watch-again ad.
     */
    abstract fun getCurrentFragmentId() : Int
    /**
     * The returned value, null included, goes straight to activitySharedViewModel.updateHeader.
     */
    abstract fun getHeaderItem() : HeaderItem?
    abstract fun getBindingInflater() : (LayoutInflater, ViewGroup?, Boolean) -> VB

    /**
     * Inflates with attachToParent false because the fragment framework adds the returned root to
     * the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = getBindingInflater().invoke(inflater, container, false)
        return _binding?.root
    }

    /**
     * Valid only between onCreateView and onDestroyView, while _binding holds the inflated view.
     */
    val binding: VB get() {
        return _binding as VB
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Refreshes the coin amount every time this screen comes back to the foreground, such as after
     * returning from another screen.
     */
    override fun onResume() {
        super.onResume()
        activitySharedViewModel.refreshCoinsAmount()
    }

    /**
     * setupViews runs before subscribeToViewModel, so views already exist when the collectors
     * start handling events.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        subscribeToViewModel()
        activitySharedViewModel.updateHeader(getHeaderItem())

        // Each result carries its alertDialogType, so one listener per button outcome serves every
        // kind of dialog this screen opens.
        getNavigationDialogResult("alertDialogDismissResult", getCurrentFragmentId()) { result: AlertDialogCallback ->
            AppLogger.logDebug("${javaClass.simpleName}-> onAlertDialogDismissed")
            onAlertDialogDismissed(result.alertDialogType)
        }
        getNavigationDialogResult("alertDialogPositiveResult", getCurrentFragmentId()) { result: AlertDialogCallback ->
            AppLogger.logDebug("${javaClass.simpleName}-> onAlertDialogPositiveClicked")
            onAlertDialogPositiveClicked(result.alertDialogType)
        }
        getNavigationDialogResult("alertDialogNegativeResult", getCurrentFragmentId()) { result: AlertDialogCallback ->
            AppLogger.logDebug("${javaClass.simpleName}-> onAlertDialogNegativeClicked")
            onAlertDialogNegativeClicked(result.alertDialogType)
        }
    }



    /**
     * The reward of 60 is formatted with Locale.ENGLISH so the number renders the same on every
     * device locale.
     */
    protected fun showFreeCoinsDialog() {
        showAlertDialog(
            title = getString(R.string.free_coins_dialog_title),
            message = getString(R.string.free_coins_dialog_message).format(
                Locale.ENGLISH,
                // coins granted for one rewarded video
                60
            ),
            positiveButton = getString(R.string.free_coins_dialog_neutral),
            dialogType = EAlertDialogType.FREE_COINS
        )
    }

    /**
     * Every argument, nulls included, is packed into the bundle for the alert dialog destination.
     * The dialogType placed here is the value the three hooks later switch on.
     */
    fun showAlertDialog(
        title: String? = null,
        message: String? = null,
        positiveButton: String? = null,
        negativeButton: String? = null,
        @DrawableRes titleImageRes: Int = 0,
        isDialogCancelable: Boolean = true,
        dialogType: EAlertDialogType = EAlertDialogType.NON
    ) {
        val bundle = bundleOf(
            "title" to title,
            "message" to message,
            "positiveButton" to positiveButton,
            "negativeButton" to negativeButton,
            "titleImageRes" to titleImageRes,
            "isDialogCancelable" to isDialogCancelable,
            "dialogType" to dialogType
        )
        navigateSafe(R.id.action_global_alertDialogFragment, getCurrentFragmentId(), bundle)
    }

    /**
     * Hiding pops the back stack down to and including loadingDialogFragment, because the
     * inclusive flag is true.
     */
    protected fun showLoadingDialog(show: Boolean) {
        if (show)
            navigateSafe(R.id.action_global_loadingDialogFragment, getCurrentFragmentId())
        else
            findNavController().popBackStack(R.id.loadingDialogFragment, true)
    }

    /**
     * Only BECOME_PREMIUM, FREE_SPIN and ASK_FOR_ANOTHER_REWARDED_AD trigger actions here, and
     * other types do nothing. Overrides that need these actions must call super.
     */
    open fun onAlertDialogPositiveClicked(dialogType: EAlertDialogType) {
        when (dialogType) {
            EAlertDialogType.BECOME_PREMIUM -> purchaseManager.purchasePremium(requireActivity(), "after_interstitial")
            EAlertDialogType.FREE_SPIN -> navigateToLuckyWheel()
            EAlertDialogType.ASK_FOR_ANOTHER_REWARDED_AD -> requestExtraCoinsVideoWatchAgain(adsManager)
            else -> {}
        }
    }

    /**
     * Both are no-ops by default, so a screen reacts only to the types it overrides.
     */
    open fun onAlertDialogNegativeClicked(dialogType: EAlertDialogType) {}
    open fun onAlertDialogDismissed(dialogType: EAlertDialogType) {}

    protected fun navigateToLuckyWheel(){
        navigateSafe(R.id.action_global_luckyWheelFragment, getCurrentFragmentId())
    }

    protected fun navigateToMarket(){
        navigateSafe(R.id.action_global_marketFragment, getCurrentFragmentId())
    }

    abstract fun setupViews()

    /**
     * Starts three collectors that run only while the view lifecycle is RESUMED. Each one is
     * cancelled when the screen pauses and relaunched when it resumes, so nothing is collected in
     * between. An override must call super to keep these collectors.
     */
    open fun subscribeToViewModel(){
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            adsManager.adsEvents.collect {
                when (it) {
                    // The ad events are only forwarded to viewModel, which answers through
                    // eventFlow, handled by the second collector below.
                    AdsManager.AdsEvent.AdsStateClosed -> viewModel.onInterstitialClosed()
                    AdsManager.AdsEvent.AdsStateRewardEarned -> viewModel.onNavigateBack()
                    is AdsManager.AdsEvent.OnExtraCoinsRewardedAdClosed -> viewModel.notifyAdClosed(
                        it.isRewarded,
                        it.rewardAmount
                    )
                    // The other rewarded types are handled by the screens that request them.
                    else -> {}
                }
            }
        }

        // Converts view-model events into dialogs. ContinueEvent offers another video,
        // NavigateBackEvent reports a failed reload, and ShowPremiumDialog passes its price to the
        // premium offer.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.eventFlow.collect {
                when (it) {
                    UiEvent.ContinueEvent -> {
                        showAskForAnotherVideoDialog()
                    }

                    UiEvent.NavigateBackEvent -> {
                        showFailToReloadVideoDialog()
                    }

                    is UiEvent.ShowPremiumDialog -> {
                        showBecomePremiumDialog(it.price)
                    }
                }
            }
        }

        // Listens to the controller's shared eventFlow, so every resumed screen extending this
        // class reacts to these events.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            CoinsAnimationController.eventFlow.collect {
                when(it) {
                    CoinsAnimationController.CoinsAnimationEvent.ResetCoinsAnimation -> showAlertDialog(
                        title = getString(R.string.free_spin_dialog_title),
                        message = getString(R.string.free_spin_dialog_message),
                        positiveButton = getString(R.string.free_spin_dialog_positive),
                        negativeButton = getString(R.string.free_spin_dialog_negative),
                        titleImageRes = R.drawable.ic_wheel_dialog_free_spin,
                        dialogType = EAlertDialogType.FREE_SPIN
                    )
                    is CoinsAnimationController.CoinsAnimationEvent.BlockScreen -> activitySharedViewModel.blockScreen(it.shouldBlock)
                    // StopCoinsAnimation opens the market screen.
                    CoinsAnimationController.CoinsAnimationEvent.StopCoinsAnimation -> navigateToMarket()
                    is CoinsAnimationController.CoinsAnimationEvent.ShowCoinsAnimation -> activitySharedViewModel.showCoinsAnimation(it.coinsAmount, it.eCountAnimAction, it.shouldShowCoinsSpreadAnimation)
                }
            }
        }
    }


    /**
     * Asks for a rewarded extra-coins video worth 60 coins. Its close event returns as
     * OnExtraCoinsRewardedAdClosed and is forwarded to viewModel.notifyAdClosed.
     */
    protected fun requestExtraCoinsQuestionVideo(adsManager: AdsManager) {
        adsManager.showRewardedAd(
            RewardVideoData(
                eRewardedAdType = ERewardedAdType.EXTRA_COINS,
                rewardAmount = 60,
                rewardedType = "extra_coins_question",
                rewardedCoinsType = "extra_coins_video"
            )
        )
    }

    /**
     * The rewardedType string is picked by comparing the current screen id with the market screen.
     * On the market screen it is "extra_coins_question_watch_again", and elsewhere it is
     * "extra_coins_market_watch_again".
     */
    private fun requestExtraCoinsVideoWatchAgain(adsManager: AdsManager){
        val methodName = if(getCurrentFragmentId() == R.id.marketFragment)
            "extra_coins_question_watch_again"
        else
            "extra_coins_market_watch_again"

        adsManager.showRewardedAd(
            RewardVideoData(
                eRewardedAdType = ERewardedAdType.EXTRA_COINS,
                rewardAmount = 60,
                rewardedType = methodName,
                rewardedCoinsType = "extra_coins_video"
            )
        )
    }

    /**
     * Runs in lifecycleScope and waits 200 ms before navigating to the dialog. It fills the
     * message's format slot with 60 using Locale.ENGLISH.
     */
    private fun showAskForAnotherVideoDialog() {
        lifecycleScope.launch {
            delay(200)
            val message = getString(R.string.ask_for_new_video_ad_dialog_message)
            val messageWithCoins = String.format(Locale.ENGLISH, message, 60)
            showAlertDialog(
                title = getString(R.string.ask_for_new_video_ad_dialog_title),
                message = messageWithCoins,
                positiveButton = getString(R.string.ask_for_new_video_ad_dialog_positive),
                negativeButton = getString(R.string.ask_for_new_video_ad_dialog_negative),
                dialogType = EAlertDialogType.ASK_FOR_ANOTHER_REWARDED_AD
            )
        }
    }

    /**
     * The price from the event becomes the positive button text, and the message takes the price
     * from getPremiumPrice instead.
     */
    private fun showBecomePremiumDialog(price: String) {
        showAlertDialog(
            title = getString(R.string.premium_suggestion_after_interstitial_dialog_title),
            message = getString(R.string.premium_suggestion_after_interstitial_dialog_message, getPremiumPrice(requireContext())),
            positiveButton = price,
            negativeButton = getString(R.string.premium_suggestion_after_interstitial_dialog_negative),
            titleImageRes = R.drawable.ic_premium_dialog,
            dialogType = EAlertDialogType.BECOME_PREMIUM
        )
    }

    /**
     * REWARDED_AD_FAIL_TO_LOAD has no case in onAlertDialogPositiveClicked, so its button does
     * nothing unless a subclass overrides the hook.
     */
    private fun showFailToReloadVideoDialog() {
        showAlertDialog(
            title = getString(R.string.fail_to_reload_video_ad_dialog_title),
            message = getString(R.string.fail_to_reload_video_ad_dialog_message),
            positiveButton = getString(R.string.fail_to_reload_video_ad_dialog_neutral),
            dialogType = EAlertDialogType.REWARDED_AD_FAIL_TO_LOAD
        )
    }

}
