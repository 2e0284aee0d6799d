/*
 * Shows a level or topic unlock/finish dialog built from the parcelable eventDialogData argument,
 * and passes its button clicks on to EventDialogViewModel. The view model answers through its
 * event flow: Init fills the title, subtitle, background colour and reward, and Dismiss stores the
 * shouldAvoidInterstitial result for the screen below and closes the dialog. A second collector
 * listens to AdsManager for the double-up rewarded ad closing and hands its rewarded flag back to
 * the view model. Both collectors run only while the view is at least STARTED.
 */
package com.pribevel.dialogs.eventDialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.pribevel.dataClasses.EventDialogData
import com.pribevel.databinding.DialogFragmentEventBinding
import com.pribevel.managers.adsManager.AdsManager
import com.pribevel.picsquiz.R
import com.pribevel.utils.extensions.setNavigationResult
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Level/topic unlocked or finished. It always answers "shouldAvoidInterstitial" to the screen
 * below, which then shows the next queued dialog or asks for ads.
 */
@AndroidEntryPoint
class EventDialogFragment : EventDialogBase<DialogFragmentEventBinding>() {

    @Inject
    lateinit var adsManager: AdsManager

    private val viewModel: EventDialogViewModel by viewModels()

    private var eventDialogData: EventDialogData? = null

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogFragmentEventBinding
        get() = DialogFragmentEventBinding::inflate

    override fun getThemeResId() = R.style.BaseDialogTheme

    override fun isDialogCancelable() = false

    override fun getDialogSize() =
        Pair(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun isInteractive() = true

    override fun readArguments(bundle: Bundle?) {
        // A missing bundle or key leaves eventDialogData null, and the view model then dismisses
        // at once with false.
        eventDialogData = bundle?.getParcelable("eventDialogData")
    }

    override fun initData() {
        // The view model sends Init only when data is present, so nothing is bound until that
        // event reaches the collector below.
        viewModel.init(eventDialogData)
    }

    override fun initViews() {
        binding.closeButton.setOnClickListener { viewModel.onCloseClicked() }
        binding.doubleUpCard.setOnClickListener { viewModel.onDoubleUpClicked() }
    }

    override fun subscribeToViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels the collection when the view stops and starts it again on
            // start, so views are not touched while the dialog is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { event ->
                    when (event) {
                        is EventDialogViewModel.Event.Init -> bindData(event.data)
                        is EventDialogViewModel.Event.Dismiss -> {
                            // The result is set before dismissing, so the screen below reads it on
                            // its next resume.
                            setNavigationResult(event.shouldAvoidInterstitial, "shouldAvoidInterstitial")
                            dismiss()
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                adsManager.adsEvents.collect { event ->
                    if (event is AdsManager.AdsEvent.OnDoubleUpRewardedAdClosed) {
                        // With isRewarded false the dialog stays open; with true the view model
                        // plays the reward sound and dismisses with shouldAvoidInterstitial true.
                        viewModel.onDoubleUpAdClosed(event.isRewarded)
                    }
                }
            }
        }
    }

    private fun bindData(data: EventDialogData) {
        binding.root.setBackgroundColor(data.backgroundColor)
        binding.title.text = data.title
        binding.subtitle.text = data.subTitle
        // Dialogs that pay nothing have nothing to double.
        if (data.rewardAmount > 0) {
            // A reward of 50 is shown as "+50".
            binding.rewardAmount.text = "+${data.rewardAmount}"
            binding.rewardAmount.visibility = View.VISIBLE
            binding.doubleUpCard.visibility = View.VISIBLE
        } else {
            binding.rewardAmount.visibility = View.GONE
            binding.doubleUpCard.visibility = View.GONE
        }
    }
}
