/*
 * Turns ad-closing and back-navigation signals into one-off UiEvents for the owning fragment. The
 * events go through a private Channel that is exposed as a Flow, so each event is received once,
 * by whichever collector takes it. After an interstitial closes, it may offer the premium dialog,
 * with the price read from DataSyncManager.
 */
package com.pribevel.fragments

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.pribevel.enums.ECountAnimAction
import com.pribevel.enums.EIabProduct
import com.pribevel.sync.DataSyncManager
import com.pribevel.utils.extensions.formatPrice
import com.pribevel.utils.extensions.sendChannelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class BaseFragmentViewModel(
    application: Application,
    dataSyncManager: DataSyncManager
) : BaseViewModel(dataSyncManager) {

    sealed class UiEvent {
        data class ShowPremiumDialog(val price: String) : UiEvent()
        object ContinueEvent : UiEvent()
        object NavigateBackEvent : UiEvent()
    }

    private val eventChannel = Channel<UiEvent>()
    val eventFlow = eventChannel.receiveAsFlow()

    /**
     * A rewarded close first starts the coin-increase animation; ContinueEvent is sent whether or
     * not the ad gave a reward.
     */
    fun notifyAdClosed(isRewarded: Boolean, coins: Int) {
        if (isRewarded) {
            sendShowCoinsAnimationEvent(coins, ECountAnimAction.INCREASE)
        }
        sendChannelEvent(viewModelScope, eventChannel, UiEvent.ContinueEvent)
    }

    fun onInterstitialClosed() {
        viewModelScope.launch(Dispatchers.Main) {
            if (dataSyncManager.shouldShowBecomePremiumDialogAfterInterstitial()) {
                dataSyncManager.apply {
                    val source = EIabProduct.PREMIUM
                    // The formatted amount and the currency are joined with no separator between
                    // them.
                    val price = getIapPriceAmount(source.productId).formatPrice() + getIapPriceCurrency(source.productId)
                    sendChannelEvent(this@launch, eventChannel, UiEvent.ShowPremiumDialog(price))
                }
            }
        }
    }

    fun onNavigateBack() {
        sendChannelEvent(viewModelScope, eventChannel, UiEvent.NavigateBackEvent)
    }
}
