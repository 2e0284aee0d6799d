/*
 * Drives the main activity's startup and notification handling, publishing MainEvent values on a
 * channel that the activity consumes as a flow. onStart handles notification extras saved in the
 * SavedStateHandle and then clears them, emits the loading events, picks the start destination
 * from the stored db type code, and schedules the daily and return notifications. handleIntent
 * runs the same notification handling on the extras of a new intent. Coin rewards are credited
 * through dataSyncManager before their animation event is sent. Queued event dialogs are shown one
 * per processEventDialogs call, and the interstitial ad is shown only when the queue is empty and
 * no ad request is pending.
 */
package com.pribevel.activities

import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.pribevel.dataClasses.EventDialogData
import com.pribevel.db.PribevelDatabase
import com.pribevel.enums.ECountAnimAction
import com.pribevel.enums.ENotificationType
import com.pribevel.fragments.BaseViewModel
import com.pribevel.helpers.LocaleHelper
import com.pribevel.managers.adsManager.AdsManager
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.DeviceHelper
import com.pribevel.sync.SoundManager
import com.pribevel.utils.AppConfig
import com.pribevel.utils.AppLogger
import com.pribevel.utils.AppUtils
import com.pribevel.utils.access.AccessManager
import com.pribevel.utils.extensions.sendChannelEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

class MainActivityViewModel(
    dataSyncManager: DataSyncManager,
    private val soundManager: SoundManager,
    private val savedStateHandle: SavedStateHandle,
    private val adsManager: AdsManager,
    private val utilsManager: DeviceHelper,
    private val analyticsEventsManager: AnalyticsTracker,
    pribevelDb: PribevelDatabase,
) : BaseViewModel(dataSyncManager) {

    companion object {
        const val BUNDLE_KEY_TYPE = "type"
        const val BUNDLE_KEY_DATA = "data"
        /**
         * BONUS_COINS is credited by grantBonusCoins; RETURN_NOTIFICATION_COINS is the fixed
         * reward for a return notification, whatever its data holds.
         */
        const val BONUS_COINS = 1000
        const val RETURN_NOTIFICATION_COINS = 300
    }

    enum class StartDestination {
        SPLASH, CHOOSE_DB_TYPE
    }

    sealed class MainEvent {
        object ShowLoadingEvent : MainEvent()
        object HideLoadingEvent : MainEvent()
        object RequestAdsEvent : MainEvent()
        data class NavigateToStartDestination(
            val eStartDestination: StartDestination,
            val shouldShowAds: Boolean,
        ) : MainEvent()

        data class UpdateLanguage(val languageCode: String) : MainEvent()
        data class NavigateToUrlAndCloseApp(val url: String) : MainEvent()
        object GrantBonusEvent : MainEvent()
        data class ShowEventDialog(val eventDialogData: EventDialogData) : MainEvent()
    }

    /**
     * A default Channel is rendezvous and, read through receiveAsFlow, hands each event to only
     * one collector.
     */
    private val eventChannel = Channel<MainEvent>()
    val eventFlow = eventChannel.receiveAsFlow()
    private val primaryDao = pribevelDb.primaryDao()
    private val secondaryDao = pribevelDb.secondaryDao()
    /**
     * Records that an ad was already requested while dialogs were still queued, so the
     * interstitial is skipped once the queue drains; it is cleared at that point.
     */
    private var pendingAdRequest = false
    /**
     * Treated as a first-in, first-out queue by processEventDialogs.
     */
    private val eventDialogQueue = arrayListOf<EventDialogData>()

    /**
     * The keys are removed after reading so the same extras are handled once; a later onStart with
     * this saved state gets nulls, which fall through to the empty else branch.
     */
    private fun readNotificationExtras() {
        val type = savedStateHandle.get<String>(BUNDLE_KEY_TYPE)
        val data = savedStateHandle.get<String>(BUNDLE_KEY_DATA)
        savedStateHandle.remove<String>(BUNDLE_KEY_TYPE)
        savedStateHandle.remove<String>(BUNDLE_KEY_DATA)

        handleNotification(type, data)
    }

    /**
     * Unknown or null types do nothing.
     */
    private fun handleNotification(type: String?, data: String?) {
        AppLogger.logDebug("${MainActivityViewModel::class.java.simpleName}-> checkNotificationBundle-> notificationType: $type, notificationData:$data")
        when (type) {
            ENotificationType.COINS.value -> {
                // toInt throws NumberFormatException on non-numeric data; amounts of zero or less
                // give no sound, coins or animation.
                data?.toInt()?.let {
                    if (it > 0) {
                        soundManager.playSound("reward")
                        dataSyncManager.addCoins(it)
                        sendShowCoinsAnimationEvent(it, ECountAnimAction.INCREASE)
                    }
                }
            }

            ENotificationType.WEB.value -> {
                data?.let {
                    viewModelScope.sendChannelEvent(eventChannel, MainEvent.NavigateToUrlAndCloseApp(url = it))
                }
            }

            ENotificationType.RETURN.value -> {
                soundManager.playSound("reward")
                dataSyncManager.addCoins(RETURN_NOTIFICATION_COINS)
                analyticsEventsManager.logNotifications("return_notification_clicked")
                sendShowCoinsAnimationEvent(
                    RETURN_NOTIFICATION_COINS,
                    ECountAnimAction.INCREASE,
                )
            }

            // Only an analytics event is logged here, with no reward.
            ENotificationType.DAILY.value -> {
                analyticsEventsManager.logNotifications("daily_notification_question_clicked")
            }

            else -> {}
        }
    }

    /**
     * With an empty stored code and an accessCount above 1, it sends CHOOSE_DB_TYPE. With an empty
     * code and an accessCount of 1 or less, it stores the default code. It then goes to SPLASH
     * only if the default is locale-based or matches the device language; otherwise it sends
     * UpdateLanguage and no navigation event. A stored code that is not supported is reset to the
     * default with UpdateLanguage. A supported code goes straight to SPLASH.
     */
    private fun resolveStartDestination() {
        if (getCurrentDbTypeCode().isEmpty()) {
            if (AccessManager.accessCount() > 1) {
                viewModelScope.sendChannelEvent(
                    eventChannel,
                    MainEvent.NavigateToStartDestination(
                        StartDestination.CHOOSE_DB_TYPE,
                        dataSyncManager.shouldShowPremiumOffer,
                    ),
                )
                return
            } else {
                if (AppConfig.defaultDbType.isLocale() || AppConfig.defaultDbType.languageCode == AppUtils.getDeviceLanguage()) {
                    setStoredValue(AppConfig.defaultDbType.code)
                } else {
                    // Default db language differs from the device language: switch the app language
                    setStoredValue(AppConfig.defaultDbType.code)
                    viewModelScope.sendChannelEvent(
                        eventChannel,
                        MainEvent.UpdateLanguage(AppConfig.defaultDbType.languageCode),
                    )
                    return
                }
            }
        } else {
            // If stored value is not a supported db code,
            // fall back to the default db type
            if (!LocaleHelper.isSupportedDbTypeCode(getCurrentDbTypeCode())) {
                setStoredValue(AppConfig.defaultDbType.code)
                viewModelScope.sendChannelEvent(
                    eventChannel,
                    MainEvent.UpdateLanguage(AppConfig.defaultDbType.languageCode),
                )
                return
            }
        }

        viewModelScope.sendChannelEvent(
            eventChannel,
            MainEvent.NavigateToStartDestination(
                StartDestination.SPLASH,
                dataSyncManager.shouldShowPremiumOffer,
            ),
        )
    }

    fun enqueueEventDialog(eventDialogData: EventDialogData) {
        eventDialogQueue.add(eventDialogData)
    }

    fun grantBonusCoins() {
        if (dataSyncManager.isWelcomeShown()) {
            // Coins are added before GrantBonusEvent is sent, so a collector reading the balance
            // sees the bonus included.
            dataSyncManager.addCoins(BONUS_COINS)
            dataSyncManager.setShouldShowWelcome(false)
            viewModelScope.sendChannelEvent(eventChannel, MainEvent.GrantBonusEvent)
        }
    }

    /**
     * Notifications are handled before the start destination is resolved, and both notifications
     * are scheduled again on every call.
     */
    fun onStart() {
        readNotificationExtras()

        viewModelScope.sendChannelEvent(eventChannel, MainEvent.ShowLoadingEvent)
        viewModelScope.sendChannelEvent(eventChannel, MainEvent.HideLoadingEvent)

        resolveStartDestination()

        utilsManager.scheduleDailyNotification()
        utilsManager.scheduleReturnNotification()
    }

    /**
     * A null intent is ignored; unlike readNotificationExtras, nothing is removed from the extras,
     * so handling the same intent twice credits coins twice.
     */
    fun handleIntent(intent: Intent?) {
        intent ?: return
        val data = intent.extras
        val type = data?.getString(BUNDLE_KEY_TYPE)
        val messageData = data?.getString(BUNDLE_KEY_DATA)

        handleNotification(type, messageData)
    }

    fun onSplashFinished() {
        viewModelScope.sendChannelEvent(eventChannel, MainEvent.RequestAdsEvent)
    }

    /**
     * Trace with two queued dialogs: a call with adRequested true sends the first dialog and sets
     * pendingAdRequest; a call with false sends the second; the next call finds the queue empty
     * with pendingAdRequest set, shows no ad and clears it; a further call with false and an empty
     * queue shows the interstitial.
     */
    fun processEventDialogs(adRequested: Boolean) {
        if (adRequested) pendingAdRequest = adRequested

        if (eventDialogQueue.isEmpty()) {
            if (!pendingAdRequest) {
                adsManager.showInterstitialAd()
            }
            pendingAdRequest = false
        } else {
            viewModelScope.sendChannelEvent(
                eventChannel,
                MainEvent.ShowEventDialog(eventDialogQueue.first()),
            )
            // Only the head is sent and removed, so each dialog needs its own call to this method.
            eventDialogQueue.removeFirst()
        }
    }
}
