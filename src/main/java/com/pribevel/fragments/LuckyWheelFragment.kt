/*
 * Shows a lucky wheel that LuckyWheelViewModel drives: the fragment passes clicks and wheel
 * callbacks to the view model and renders the events the view model emits. setupViews asks the
 * view model to initialise. The InitComplete event then fills the wheel, wires its listeners and
 * buttons, and shows the spin count. Later events spin the wheel to a chosen index, update the
 * counter, toggle the start button or request a rewarded ad. The ads manager reports when that ad
 * closes, and the fragment hands the result back to the view model.
 */
package com.pribevel.fragments

import android.view.View
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import com.pribevel.databinding.FragmentLuckyWheelBinding
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.managers.adsManager.AdsManager
import com.pribevel.picsquiz.R
import kotlinx.coroutines.flow.collect
import rubikstudio.library.LuckyWheelView

/**
 * Screen with the lucky wheel and the player's remaining spins.
 */
class LuckyWheelFragment : LuckyWheelFragmentBase<FragmentLuckyWheelBinding>() {

    /**
     * The view model lives in this fragment's own ViewModelStore, and a null factoryProducer lets
     * createViewModelLazy use the fragment's default factory.
     */
    private val viewModel by createViewModelLazy(
        LuckyWheelViewModel::class,
        storeProducer = ViewModelStoreProducer(FragmentOwnerProducer(this)),
        factoryProducer = null
    )

    /**
     * The unused View parameter makes the signature match View.OnClickListener, so setupWheel can
     * pass the method reference.
     */
    private fun onStartClick(view: View) {
        viewModel.onLuckyWheelSpinClicked()
    }

    /**
     * This click does not touch the wheel; the outcome of the ad returns through the adsEvents
     * collector in subscribeToViewModel.
     */
    private fun onStopClick(view: View) {
        viewModel.showRewardedAd()
    }

    /**
     * Buttons and the wheel are wired only when InitComplete later arrives on eventFlow, not here.
     */
    override fun setupViews() {
        viewModel.init(requireContext())
    }

    override fun getBindingInflater(): Inflater<FragmentLuckyWheelBinding> = BindingInflater
    override fun getHeaderItem(): HeaderItem = HeaderItem(getString(R.string.spin_the_wheel))

    override fun subscribeToViewModel() {
        super.subscribeToViewModel()
        // addRepeatingJob runs this block while the view is at least RESUMED, cancels it below
        // that state and restarts it on the next resume.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            viewModel.eventFlow.collect { value ->
                when (value) {
                    is LuckyWheelViewModel.Event.InitComplete -> {
                        setupWheel(value.luckyWheelItems, value.spinsAmount)
                    }
                    is LuckyWheelViewModel.Event.OnSpinLuckyWheel -> {
                        // Rounds are set before the target index so the spin started by startLuckyWheelWithTargetIndex uses the
                        // new round count.
                        applyWheelState(value.luckyWheelTargetIndex, value.roundsCount)
                        setSpinCounter(value.spinsAmount)
                    }
                    is LuckyWheelViewModel.Event.ShowRewardedAd -> {
                        adsManager.showRewardedAd(value.rewardedVideoData)
                    }
                    is LuckyWheelViewModel.Event.UpdateLuckyWheelSpinLayout -> {
                        setSpinCounter(value.spinsAmount)
                    }
                    is LuckyWheelViewModel.Event.SetLuckyWheelSpinClickable -> {
                        // setOnClickListener makes a view clickable, so if a false value arrives
                        // before InitComplete, setupWheel turns clicking back on.
                        binding.startButton.isClickable = value.isClickable
                    }
                }
            }
        }

        // Only lucky-wheel ad closes are handled; every other ads event falls into the empty
        // branch.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            adsManager.adsEvents.collect { value ->
                when (value) {
                    is AdsManager.AdsEvent.OnLuckyWheelSpinRewardedAdClosed -> {
                        viewModel.onLuckyWheelRewardedAdClosed(value.isRewarded)
                    }
                    else -> {}
                }
            }
        }
    }

    override fun getCurrentFragmentId() = R.id.luckyWheelFragment

    private fun setupWheel(items: List<rubikstudio.library.model.LuckyItem>, spinsAmount: Int) {
        binding.luckyWheel.setData(items)
        // With touch disabled, the wheel turns only through startLuckyWheelWithTargetIndex, so the
        // view model picks every result.
        binding.luckyWheel.setTouchEnabled(false)
        binding.luckyWheel.setLuckyRoundItemSelectedListener(object : LuckyWheelView.LuckyRoundItemSelectedListener {
            // Fired repeatedly while the wheel turns, and each call asks the view model to play a
            // sound.
            override fun onLuckyWheelRotation(position: Int) {
                viewModel.playRotationSound()
            }

            // The final landing position goes to the view model, which grants the matching item.
            override fun LuckyRoundItemSelected(position: Int) {
                viewModel.rewardLuckyItem(position)
            }
        })

        binding.startButton.setOnClickListener(::onStartClick)
        binding.stopButton.setOnClickListener(::onStopClick)

        // Runs WheelSizeAdjuster once, just before the next draw, so the wheel's measured size is
        // known, then removes itself.
        OneShotPreDrawListener.add(binding.luckyWheel, WheelSizeAdjuster(binding.luckyWheel, this))

        setSpinCounter(spinsAmount)
    }

    private fun setSpinCounter(spinsAmount: Int) {
        // Only zero shows the empty view; any other value shows the counter. The text is set in
        // both cases, so 0 still writes "0".
        if (spinsAmount == 0) {
            binding.spinsLayout.visibility = View.GONE
            binding.emptySpinsView.visibility = View.VISIBLE
        } else {
            binding.spinsLayout.visibility = View.VISIBLE
            binding.emptySpinsView.visibility = View.GONE
        }

        binding.spinsCounter.text = spinsAmount.toString()
    }

    private fun applyWheelState(targetIndex: Int, roundsCount: Int) {
        binding.luckyWheel.setRound(roundsCount)
        binding.luckyWheel.startLuckyWheelWithTargetIndex(targetIndex)
    }

}
