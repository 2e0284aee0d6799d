/*
 * Relays UI requests that several screens share as events on one shared flow that the activity
 * collects: blocking input, header content, coin balance refreshes and coin animations. Each
 * public method launches its event in viewModelScope, and all but refreshCoinsAmount log the call
 * first. The coin events carry the balance read from dataSyncManager at call time rather than when
 * the event is handled.
 */
package com.pribevel.activities

import androidx.lifecycle.viewModelScope
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.enums.ECountAnimAction
import com.pribevel.fragments.BaseViewModel
import com.pribevel.sync.DataSyncManager
import com.pribevel.utils.AppLogger
import com.pribevel.utils.extensions.launchSharedFlowEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class BaseActivitySharedViewModel(dataSyncManager: DataSyncManager) : BaseViewModel(dataSyncManager) {
    /**
     * Created with default arguments, so there is no replay: a collector that subscribes after an
     * event was emitted never receives it.
     */
    private val eventFlow = MutableSharedFlow<SharedEvent>()
    val sharedEventFlow: SharedFlow<SharedEvent> = eventFlow.asSharedFlow()

    sealed class SharedEvent {
        data class BlockScreen(val isBlocked: Boolean) : SharedEvent()
        data class UpdateHeaderContent(val headerItem: HeaderItem?) : SharedEvent()
        data class UpdateCoinsAmount(val coinsAmount: Int) : SharedEvent()
        // Carries both the change in coins (amount) and the balance to show afterwards
        // (coinsAmount), so the collector can animate the change without querying dataSyncManager
        // itself.
        data class ShowCoinsAnimation(
            val amount: Int,
            val countAnimAction: ECountAnimAction,
            val coinsAmount: Int,
            val shouldShowCoinsSpreadAnimation: Boolean,
        ) : SharedEvent()
    }

    fun blockScreen(isBlocked: Boolean) {
        AppLogger.logDebug("${BaseActivitySharedViewModel::class.java.simpleName}-> blockScreen: $isBlocked")
        viewModelScope.launchSharedFlowEvent(eventFlow, SharedEvent.BlockScreen(isBlocked))
    }

    fun showCoinsAnimation(amount: Int, countAnimAction: ECountAnimAction, shouldShowCoinsSpreadAnimation: Boolean) {
        AppLogger.logDebug("${BaseActivitySharedViewModel::class.java.simpleName}-> showCoinsAnimation: $amount, $countAnimAction")
        // The balance is read when this method runs, not when the event is collected, so any
        // credit or debit should already be applied to dataSyncManager before calling it.
        viewModelScope.launchSharedFlowEvent(
            eventFlow,
            SharedEvent.ShowCoinsAnimation(
                amount,
                countAnimAction,
                dataSyncManager.getCoins(),
                shouldShowCoinsSpreadAnimation,
            ),
        )
    }

    fun refreshCoinsAmount() {
        viewModelScope.launchSharedFlowEvent(eventFlow, SharedEvent.UpdateCoinsAmount(dataSyncManager.getCoins()))
    }

    fun updateHeader(item: HeaderItem?) {
        AppLogger.logDebug("${BaseActivitySharedViewModel::class.java.simpleName}-> updateHeader: $item")
        viewModelScope.launchSharedFlowEvent(eventFlow, SharedEvent.UpdateHeaderContent(item))
    }
}
