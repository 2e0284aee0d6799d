/*
 * Drives the main menu screen by turning button clicks into one-shot ViewEvent values that the
 * fragment collects from eventFlow, playing a sound for most clicks along the way. Creating the
 * ViewModel starts the database migration service when migrationHelper reports that migration is
 * needed and the service is not already running. onStartClicked reads the topics on the IO
 * dispatcher. It then sends a Navigate event built from MainFragmentDirections: straight to a
 * levels screen when there is exactly one topic, otherwise to the topics list. Because every event
 * goes through one Channel, each event is received by a single collector.
 */
package com.pribevel.fragments.main

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.dao.TopicDao
import com.pribevel.enums.ETopicType
import com.pribevel.fragments.BaseViewModel
import com.pribevel.helpers.MigrationHelper
import com.pribevel.service.MigrationDbService
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.AppLogger
import com.pribevel.utils.extensions.getTopicTitle
import com.pribevel.utils.extensions.sendChannelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class MainFragmentViewModel(
    private val application: Application,
    private val migrationHelper: MigrationHelper,
    dataSyncManager: DataSyncManager,
    private val analyticsEventsManager: AnalyticsTracker,
    private val soundManager: SoundManager,
    pribevelDatabase: PribevelDatabase
) : BaseViewModel(dataSyncManager) {

    /**
     * Navigate carries ready-made NavDirections, InitComplete bundles the values the screen needs
     * to set itself up, and the three objects are plain click signals with no payload.
     */
    sealed class ViewEvent {
        data class Navigate(val action: NavDirections) : ViewEvent()
        data class InitComplete(val dbTypeCodeName: String, val isLuckyWheelAvailable: Boolean, val flagsImagesPath: String) : ViewEvent()
        data class ShowLoader(val shouldShow: Boolean) : ViewEvent()
        data class InitPremiumIcon(val shouldShow: Boolean) : ViewEvent()
        object HelpClickEvent : ViewEvent()
        object PlayClickEvent : ViewEvent()
        object PremiumClickEvent : ViewEvent()
    }

    /**
     * A Channel built with default capacity is a rendezvous channel, so a send waits until a
     * collector takes the event. receiveAsFlow gives each event to only one collector rather than
     * broadcasting it.
     */
    private val eventChannel = Channel<ViewEvent>()
    val eventFlow: Flow<ViewEvent> = eventChannel.receiveAsFlow()
    private val topicDao: TopicDao = pribevelDatabase.topicDao()

    /**
     * Runs once per ViewModel instance, so recreating the fragment view while the ViewModel
     * survives does not repeat the migration check.
     */
    init {
        startMigrationIfNeeded()
    }

    private fun startMigrationIfNeeded() {
        // The static running flag stops a second service launch, for example when a new ViewModel
        // is created while a migration is still in progress.
        if (migrationHelper.isMigrationNeeded() && !MigrationDbService.running) {
            AppLogger.logDebug("${MainFragmentViewModel::class.java.simpleName}-> startMigrationDbForegroundServiceIfNeeded: Migration NEEDED", inCrashlytics = true)
            analyticsEventsManager.logCustomEvent("migration_service_launched")
            analyticsEventsManager.logMigration("service_launched")
            MigrationDbService.start(application.applicationContext)
        } else {
            AppLogger.logDebug("${MainFragmentViewModel::class.java.simpleName}-> startMigrationDbForegroundServiceIfNeeded: No NEED for migration", inCrashlytics = true)
        }
    }

    fun onPlayClicked() {
        soundManager.playSound("click")
        viewModelScope.sendChannelEvent(eventChannel, ViewEvent.PlayClickEvent)
    }

    fun hidePremiumIcon() {
        viewModelScope.sendChannelEvent(eventChannel, ViewEvent.InitPremiumIcon(false))
    }

    fun onSettingsClicked() {
        soundManager.playSound("click")
        viewModelScope.sendChannelEvent(eventChannel, ViewEvent.Navigate(MainFragmentDirections.toSettings()))
    }

    fun onStartClicked() {
        soundManager.playSound("click")
        analyticsEventsManager.logCustomEvent("start_click")
        // The DAO query runs off the main thread. The loader is shown before the query and hidden
        // right after it, before any navigation event is sent.
        viewModelScope.launch(Dispatchers.IO) {
            sendChannelEvent(eventChannel, ViewEvent.ShowLoader(true))
            val topics = topicDao.getTopics(currentDbTypeCode)
            sendChannelEvent(eventChannel, ViewEvent.ShowLoader(false))
            // A single topic skips topic selection. For example, one TYPE_MC topic leads to the
            // levelsMc screen, while zero topics or two or more lead to the topics list. A topic
            // type not listed below sends nothing, so the user stays on the main screen once the
            // loader hides.
            if (topics.size == 1) {
                val topic = topics[0]
                val topicTitle = topic.getTopicTitle()
                val topicType = topic.topicType
                // The levels screen receives this value from its Bundle under the "questionArgs"
                // key.
                val questionsArgs = QuestionArgs(topic.topicId, topicType, topicTitle)
                when (topic.topicType) {
                    ETopicType.TYPE_NORMAL, ETopicType.TYPE_FTD -> {
                        sendChannelEvent(eventChannel, ViewEvent.Navigate(MainFragmentDirections.toLevelsFragment(questionsArgs)))
                    }
                    ETopicType.TYPE_MC -> {
                        sendChannelEvent(eventChannel, ViewEvent.Navigate(MainFragmentDirections.toLevelsMcFragment(questionsArgs)))
                    }
                    else -> {
                    }
                }
            } else {
                sendChannelEvent(eventChannel, ViewEvent.Navigate(MainFragmentDirections.toTopicsFragment()))
            }
        }
    }

    fun onHelpClicked() {
        soundManager.playSound("click")
        viewModelScope.sendChannelEvent(eventChannel, ViewEvent.HelpClickEvent)
    }

    fun loadInitialState() {
        // The wheel check runs before InitComplete is queued, and InitComplete carries the remote
        // feature flag as isLuckyWheelAvailable.
        checkSpinTheWheelDialog()
        viewModelScope.sendChannelEvent(
            eventChannel,
            ViewEvent.InitComplete(currentDbTypeCode, dataSyncManager.remoteConfigBoolean, dataSyncManager.flagsImagesUrl)
        )
    }

    fun onChangeDbTypeClicked() {
        soundManager.playSound("click")
        viewModelScope.sendChannelEvent(eventChannel, ViewEvent.Navigate(MainFragmentDirections.toChangeDbTypeDialog()))
    }

    fun onRewardEarned() {
        soundManager.playSound("reward")
        // Each call adds a fixed 10000 coins, so two reward callbacks add 20000.
        dataSyncManager.addCoins(10000)
    }

    fun togglePremiumIcon() {
        // The premium icon is shown while isDataSynced() is false and hidden once it returns true,
        // whereas hidePremiumIcon hides it unconditionally.
        viewModelScope.sendChannelEvent(eventChannel, ViewEvent.InitPremiumIcon(!isDataSynced()))
    }

    fun onPremiumClicked() {
        soundManager.playSound("click")
        viewModelScope.sendChannelEvent(eventChannel, ViewEvent.PremiumClickEvent)
    }
}
