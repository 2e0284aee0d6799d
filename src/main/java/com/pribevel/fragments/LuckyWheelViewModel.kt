/*
 * Runs a lucky wheel screen by sending one-shot UI instructions through a single channel that the
 * screen reads as eventFlow. init reports the wheel items and current spins. A spin click either
 * asks for a rewarded ad when no spins are left, or uses up a spin, picks a weighted target and
 * round count, and disables the spin button. rewardLuckyItem, called with the landing index, plays
 * a sound, re-enables the button and adds the item's coins. soundManager must be assigned before
 * rewardLuckyItem or playRotationSound runs.
 */
package com.pribevel.fragments

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.pribevel.dataClasses.RewardVideoData
import com.pribevel.enums.ECountAnimAction
import com.pribevel.enums.ELuckyItem
import com.pribevel.enums.ERewardedAdType
import com.pribevel.enums.toLuckyItemList
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.extensions.sendChannelEvent
import com.pribevel.utils.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import rubikstudio.library.model.LuckyItem
import java.util.Random

class LuckyWheelViewModel(
    dataSyncManager: DataSyncManager,
    private val analyticsEventsManager: AnalyticsTracker
) : BaseViewModel(dataSyncManager) {
    sealed class Event {
        data class InitComplete(val luckyWheelItems: List<LuckyItem>, val spinsAmount: Int) : Event()
        data class UpdateLuckyWheelSpinLayout(val spinsAmount: Int) : Event()
        data class SetLuckyWheelSpinClickable(val isClickable: Boolean) : Event()
        data class OnSpinLuckyWheel(val luckyWheelTargetIndex: Int, val roundsCount: Int, val spinsAmount: Int) : Event()
        data class ShowRewardedAd(val rewardedVideoData: RewardVideoData) : Event()
    }

    /**
     * A Channel created without a capacity is a rendezvous channel, so each event waits until the
     * screen's collector takes it, and receiveAsFlow hands each event to only one collector.
     */
    private val eventChannel: Channel<Event> = Channel()
    val eventFlow: Flow<Event> = eventChannel.receiveAsFlow()

    /**
     * Accessing this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var soundManager: SoundManager

    /**
     * Returns an index into ELuckyItem.values(), the same ordering rewardLuckyItem reads. For
     * example, with weights 50, 30 and 20 the list holds 100 entries and index 0 comes back half
     * the time. At least one positive targetPercent is required, since nextInt(0) throws.
     */
    private fun pickTargetIndex(): Int {
        // Each item's index is added targetPercent times, so the random pick is weighted
        val shuffledIndexList: MutableList<Int> = mutableListOf()
        ELuckyItem.values().forEachIndexed { index, luckyItem ->
            repeat(luckyItem.targetPercent) {
                shuffledIndexList.add(index)
            }
        }

        val targetIndex = shuffledIndexList[Random().nextInt(shuffledIndexList.size)]
        AppLogger.logDebug("${this.javaClass.simpleName}-> targetIndex: $targetIndex")
        AppLogger.logDebug("${this.javaClass.simpleName}-> targetLuckyItem: ${ELuckyItem.values()[targetIndex]}")

        return targetIndex
    }

    private fun pickRoundsCount(): Int {
        // nextInt(5) yields 0..4, so the wheel turns 5 to 9 full rounds.
        return Random().nextInt(5) + 1 + 4
    }

    /**
     * itemIndex should be the ordinal the wheel landed on, i.e. the targetIndex sent in
     * OnSpinLuckyWheel. Coins are added even when zero, but the count animation runs only for a
     * positive amount.
     */
    fun rewardLuckyItem(itemIndex: Int) {
        soundManager.playSound("achievement")
        sendChannelEvent(
            scope = viewModelScope,
            channel = eventChannel,
            event = Event.SetLuckyWheelSpinClickable(true)
        )
        val coinsAmount = ELuckyItem.values()[itemIndex].coinsAmount
        dataSyncManager.addCoins(coinsAmount)
        if (coinsAmount > 0) {
            sendShowCoinsAnimationEvent(
                amount = coinsAmount,
                eCountAnimAction = ECountAnimAction.INCREASE,
                true
            )
        }
    }

    /**
     * Only re-reads the stored spin count and pushes it to the layout. The count itself is not
     * changed here, and nothing is sent when the ad was not rewarded.
     */
    fun onLuckyWheelRewardedAdClosed(rewarded: Boolean) {
        viewModelScope.launch {
            if (rewarded) {
                sendChannelEvent(
                    scope = this,
                    channel = eventChannel,
                    event = Event.UpdateLuckyWheelSpinLayout(
                        spinsAmount = dataSyncManager.getSpinsAmount()
                    )
                )
            }
        }
    }

    fun onLuckyWheelSpinClicked() {
        viewModelScope.launch(Dispatchers.IO) {
            val spinsAmount = dataSyncManager.getSpinsAmount()

            // With no spins left the wheel does not turn, and the screen is asked to show a
            // rewarded ad instead.
            if (spinsAmount == 0) {
                showRewardedAd()
            } else {
                // Computed from the value already read, so the screen gets the reduced count
                // without waiting for the child coroutine that stores the decrement.
                val newSpinsAmount = spinsAmount - 1
                // Read before the child coroutine is launched to increment it, so a player's first
                // spin still sees 0 here.
                val spinsCounter = dataSyncManager.getSpinsCounter()

                launch(Dispatchers.IO) {
                    analyticsEventsManager.logCustomEvent("spin_wheel")
                    dataSyncManager.decrementSpins()
                    dataSyncManager.incrementSpinsCounter()
                }

                // The very first spin always lands on COINS_5
                val targetIndex = if (spinsCounter == 0) {
                    ELuckyItem.COINS_5.ordinal
                } else {
                    pickTargetIndex()
                }

                val roundsCount = pickRoundsCount()
                // Disabled before the spin starts, so a second click cannot begin another spin.
                // rewardLuckyItem turns it back on.
                sendChannelEvent(
                    scope = viewModelScope,
                    channel = eventChannel,
                    event = Event.SetLuckyWheelSpinClickable(false)
                )
                sendChannelEvent(
                    scope = viewModelScope,
                    channel = eventChannel,
                    event = Event.OnSpinLuckyWheel(targetIndex, roundsCount, spinsAmount = newSpinsAmount)
                )
            }
        }
    }

    /**
     * Called from a spin click when spins are zero, and callable directly by the screen.
     */
    fun showRewardedAd() {
        val rewardedVideoData = RewardVideoData(
            eRewardedAdType = ERewardedAdType.LUCKY_WHEEL_SPIN,
            rewardAmount = 0,
            rewardedType = "lucky_wheel_spin",
            rewardedCoinsType = ""
        )
        sendChannelEvent(
            scope = viewModelScope,
            channel = eventChannel,
            event = Event.ShowRewardedAd(rewardedVideoData = rewardedVideoData)
        )
    }

    /**
     * Runs on Dispatchers.IO so that building the item list and reading the spin count stay off
     * the main thread.
     */
    fun init(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            sendChannelEvent(
                scope = this,
                channel = eventChannel,
                event = Event.InitComplete(
                    luckyWheelItems = toLuckyItemList(context),
                    spinsAmount = dataSyncManager.getSpinsAmount()
                )
            )
        }
    }

    fun playRotationSound() {
        soundManager.playSound("lw_rotation_item")
    }
}
