/*
 * Shows a cancelable, wrap-content dialog for a multiple-choice level that must wait before it can
 * be retried. setupViews hands the navigation args to the view model, and the view model's events
 * then drive the dialog. A timer tick updates the countdown, InitComplete fills the texts and
 * wires the buttons, and DismissDialog posts a LevelMcRetryDialogCallback result before closing.
 * Two more collectors send outside events back into the view model: a rewarded skip-level ad calls
 * onNextLevelClicked, and a premium purchase calls onPlayAgainClicked.
 */
package com.pribevel.fragments.levels

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.navArgs
import com.pribevel.databinding.DialogFragmentLevelMcRetryBinding
import com.pribevel.dataClasses.RewardVideoData
import com.pribevel.dataClasses.callbacks.LevelMcRetryDialogCallback
import com.pribevel.enums.ERewardedAdType
import com.pribevel.helpers.AppUpdater
import com.pribevel.managers.adsManager.AdsManager
import com.pribevel.picsquiz.R
import com.pribevel.sync.PurchaseManager
import com.pribevel.utils.AppUtils
import com.pribevel.utils.extensions.setNavigationResult
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.util.Locale
import javax.inject.Inject

class LevelMcRetryDialogFragment : LevelMcRetryDialogInjectBase<DialogFragmentLevelMcRetryBinding>() {

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> DialogFragmentLevelMcRetryBinding = DialogFragmentLevelMcRetryBinding::inflate

    @Inject
    lateinit var purchaseManager: PurchaseManager

    @Inject
    lateinit var adsManager: AdsManager

    private val navArgs by navArgs<LevelMcRetryDialogFragmentArgs>()
    private val args get() = navArgs

    private val viewModel: LevelMcRetryDialogViewModel by viewModels()

    override fun isCancelableDialog() = true

    override fun handleArguments(arguments: Bundle?) {}

    override fun getThemeResId() = R.style.BaseDialogTheme

    override fun getDialogSize(): Pair<Int, Int> = Pair(
        WRAP_CONTENT,
        WRAP_CONTENT
    )

    override fun setupViews() {
        // No button has a listener until the view model emits InitComplete, because bindViews
        // attaches them.
        viewModel.init(args)
    }

    override fun shouldTransparentBackground() = true

    override fun handleBackPress() {
        dismiss()
    }

    override fun subscribeToViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED; it is cancelled on stop and
            // restarted on the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { event ->
                    when (event) {
                        is LevelMcRetryDialogViewModel.Event.OnTimerTick -> {
                            updateTimeText(event.timeRemaining)
                        }

                        LevelMcRetryDialogViewModel.Event.TimerFinished -> {
                            // Unlike DismissDialog, this path closes without setting a navigation
                            // result, so the caller receives no callback.
                            dismissDialog()
                        }

                        is LevelMcRetryDialogViewModel.Event.InitComplete -> {
                            bindViews(
                                event.levelNum,
                                event.shouldShowRankUsOption,
                                event.waitingTimeBetweenLevels,
                                event.topicTitle
                            )
                        }

                        is LevelMcRetryDialogViewModel.Event.DismissDialog -> {
                            // The result is posted under the "levelMcRetryDialogResult" key before
                            // dismiss, so the receiving screen can read it after the dialog goes
                            // away.
                            setNavigationResult(
                                LevelMcRetryDialogCallback(event.levelNum, event.shouldNavigate),
                                "levelMcRetryDialogResult"
                            )
                            dismiss()
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                adsManager.adsEvents.collect { event ->
                    if (event is AdsManager.AdsEvent.OnSkipLevelRewardedAdClosed && event.isRewarded) {
                        viewModel.onNextLevelClicked()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                purchaseManager.purchaseEventsFlow.collect { event ->
                    if (event is PurchaseManager.PurchaseEvent.OnPremiumPurchased) {
                        viewModel.onPlayAgainClicked()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, including the first display, so the view model gets this call
        // even if the store was never opened.
        viewModel.onRankUsFlowClosed()
    }

    private fun dismissDialog() {
        dismiss()
    }

    private fun updateTimeText(timeRemaining: Long) {
        binding.tvTimer.text = AppUtils.formatLocalizedDuration(context, timeRemaining)
    }

    private fun bindViews(
        levelNum: Int,
        shouldShowRankUsOption: Boolean,
        waitingTimeBetweenLevels: Long,
        topicTitle: String
    ) {
        // Locale.ENGLISH keeps the formatted number in Western digits whatever the device locale;
        // for example, level 5 fills the title placeholder as "5".
        binding.tvTitle.text = String.format(
            Locale.ENGLISH, getString(R.string.retry_mc_level_dialog_title),
            levelNum
        )
        // The waiting time goes into the message format as the raw Long, without unit conversion.
        binding.tvMessage.text = String.format(
            Locale.ENGLISH, getString(R.string.retry_mc_level_dialog_message),
            waitingTimeBetweenLevels
        )
        binding.tvTopicTitle.text = topicTitle

        // GONE, rather than INVISIBLE, removes the rank-us button from the layout so the dialog
        // shrinks around the remaining buttons.
        if (shouldShowRankUsOption) {
            binding.btnRankUs.visibility = View.VISIBLE
        } else {
            binding.btnRankUs.visibility = View.GONE
        }

        // Every InitComplete event rebinds these listeners, and each new one replaces the previous
        // one.
        binding.btnWatchAd.setOnClickListener(::onWatchAdClick)
        binding.btnPurchase.setOnClickListener(::onPurchaseClick)
        binding.btnRankUs.setOnClickListener(::onRateClick)
    }

    private fun onWatchAdClick(view: View) {
        // The reward outcome arrives asynchronously through the adsEvents collector in
        // subscribeToViewModel, not from this call.
        adsManager.showRewardedAd(
            RewardVideoData(
                ERewardedAdType.SKIP_MC_LEVEL_TIME,
                0,
                "retry_level_mc",
                ""
            )
        )
    }

    private fun onPurchaseClick(view: View) {
        // A successful purchase is reported through purchaseEventsFlow, which then triggers
        // onPlayAgainClicked.
        purchaseManager.purchasePremium(requireActivity(), "retry_level_popup")
    }

    private fun onRateClick(view: View) {
        // The view model is told first; when the user returns from the store, onResume reports
        // onRankUsFlowClosed.
        viewModel.onRankUsClicked()

        AppUpdater.openMarket(requireContext(), "com.pribevel.picsquiz")
    }
}
