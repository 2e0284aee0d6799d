/*
 * Base for view models that sends coin-animation and screen-blocking signals through
 * CoinsAnimationController in viewModelScope, and reads or writes state held by DataSyncManager.
 * Its main logic grants free wheel spins, at most one per calendar day once the first one has been
 * given.
 */
package com.pribevel.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pribevel.enums.ECountAnimAction
import com.pribevel.helpers.CoinsAnimationController
import com.pribevel.sync.DataSyncManager
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseViewModel(protected val dataSyncManager: DataSyncManager) : ViewModel() {

    private fun emitSpinWheelEvent() {
        CoinsAnimationController.sendResetCoinsAnimation(viewModelScope)
    }

    /**
     * Does nothing while the remote config flag is off. After the first spin, another is granted
     * once the current time passes midnight after the last spin: a spin at 15:00 sets the
     * threshold to 00:00:00 the next day, so a check at 23:50 the same day grants nothing and one
     * at 00:10 does.
     */
    protected fun checkSpinTheWheelDialog() {
        if (dataSyncManager.remoteConfigBoolean.not()) return

        viewModelScope.launch(Dispatchers.IO) {
            if (dataSyncManager.isReceivedFirstFreeSpin) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = dataSyncManager.getLastFreeSpinDate()

                calendar.add(Calendar.DATE, 1)
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)

                if (Calendar.getInstance().after(calendar)) {
                    // Allow the user to spin the wheel once per day
                    dataSyncManager.setLastFreeSpinDate(System.currentTimeMillis())
                    dataSyncManager.incrementSpins()
                    emitSpinWheelEvent()
                }
            } else if (dataSyncManager.getInterstitialCount() == 1) {
                // The first spin comes only when the interstitial count is exactly 1. Setting this
                // flag sends later checks to the daily branch.
                dataSyncManager.isReceivedFirstFreeSpin = true
                dataSyncManager.setLastFreeSpinDate(System.currentTimeMillis())
                dataSyncManager.incrementSpins()
                emitSpinWheelEvent()
            }
        }
    }

    protected fun getCurrentDbTypeCode(): String {
        return dataSyncManager.getCurrentDbTypeCode()
    }

    // Property form of getCurrentDbTypeCode() for the view models that read it as a property.
    protected val currentDbTypeCode: String
        /**
         * JvmName stops this getter from clashing on the JVM with getCurrentDbTypeCode(), which
         * has the same signature.
         */
        @JvmName("currentDbTypeCode") get() = getCurrentDbTypeCode()

    protected fun isDataSynced(): Boolean {
        return dataSyncManager.isPremium
    }

    protected fun setLoadingState(loading: Boolean) {
        CoinsAnimationController.sendBlockScreen(viewModelScope, shouldBlock = loading)
    }

    protected fun sendShowCoinsAnimationEvent(amount: Int, eCountAnimAction: ECountAnimAction, blockScreen: Boolean = false) {
        CoinsAnimationController.sendShowCoinsAnimation(
            scope = viewModelScope,
            coins = amount,
            action = eCountAnimAction,
            blockScreen = blockScreen
        )
    }

    protected fun sendReloadEvent() {
        CoinsAnimationController.sendStopCoinsAnimation(viewModelScope)
    }

    protected fun setStoredValue(value: String) {
        dataSyncManager.setCurrentDbTypeCode(value)
    }
}
