/*
 * Builds the rows of the settings screen, resets saved game progress and flips the sound setting.
 * init and onResetGame run on the IO dispatcher in viewModelScope and report back only through
 * eventChannel, which the screen reads via eventFlow. toggleSound runs on the caller's thread and
 * returns its result directly. analyticsEventsManager is lateinit and must be assigned before
 * onResetGame is called.
 */
package com.pribevel.fragments.settings

import androidx.lifecycle.viewModelScope
import com.pribevel.dataClasses.SettingsRowItem
import com.pribevel.db.PribevelDatabase
import com.pribevel.enums.EDbTypeCategory
import com.pribevel.enums.ESettingsRowType
import com.pribevel.fragments.BaseViewModel
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.utils.AppConfig
import com.pribevel.utils.AppLogger
import com.pribevel.utils.extensions.sendChannelEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class SettingsViewModel(dataSyncManager: DataSyncManager, pribevelDb: PribevelDatabase) : BaseViewModel(dataSyncManager) {

    sealed class ViewState {
        data class InitComplete(val settings: List<LevelListItem>, val flagsImagesUrl: String) : ViewState()
        data class Loading(val isLoading: Boolean) : ViewState()
    }

    lateinit var analyticsEventsManager: AnalyticsTracker

    /**
     * Created with no capacity, so each send waits until a collector of eventFlow takes the value;
     * receiveAsFlow hands each value to only one collector.
     */
    private val eventChannel = Channel<ViewState>()

    val eventFlow: Flow<ViewState> = eventChannel.receiveAsFlow()

    private val topicDao = pribevelDb.topicDao()
    private val levelDao = pribevelDb.levelDao()
    private val questionDao = pribevelDb.questionDao()
    private val statisticsDao = pribevelDb.statisticsDao()

    /**
     * Computed on every read from the base class's current database type code; init sends
     * dataSyncManager.flagsImagesUrl instead.
     */
    val flagsImagesUrl: String
        get() {
            return getCurrentDbTypeCode()
        }

    /**
     * Rows are added in a fixed order: sounds, reset, the optional database-type row, statistics,
     * about. With one entry in AppConfig.dbLanguages the list has four rows; with two or more it
     * has five.
     */
    fun init() {

        viewModelScope.launch(Dispatchers.IO) {

            val settingsRowList: MutableList<LevelListItem> = mutableListOf()

            // The sound icon reflects the stored setting at the moment init runs, so init must run
            // again to show a later change.
            val settings = SettingsRowItem(ESettingsRowType.SOUNDS, R.string.sounds,
                    if (dataSyncManager.isSoundWork) (R.drawable.ic_sound_on) else (R.drawable.ic_sound_off))
            settingsRowList.add(LevelListItem.SettingsRowEntry(settings))

            val resetGame = SettingsRowItem(ESettingsRowType.RESET_GAME, R.string.reset_game, R.drawable.ic_reset)
            settingsRowList.add(LevelListItem.SettingsRowEntry(resetGame))

            if (AppConfig.dbLanguages.size > 1) {
                val changeDbResource = if (AppConfig.dbTypeCategory == EDbTypeCategory.LANGUAGE) (R.string.change_language)
                else (R.string.change_country)
                // The icon is 0 for this row, unlike the other rows, which pass a drawable.
                val changeDb = SettingsRowItem(ESettingsRowType.CHANGE_DB_TYPE, changeDbResource, 0)
                settingsRowList.add(LevelListItem.SettingsRowEntry(changeDb))
            }

            val statistics = SettingsRowItem(ESettingsRowType.STATISTICS, R.string.statistics, R.drawable.ic_statistics)
            settingsRowList.add(LevelListItem.SettingsRowEntry(statistics))

            val about = SettingsRowItem(ESettingsRowType.ABOUT, R.string.about, R.drawable.ic_info)
            settingsRowList.add(LevelListItem.SettingsRowEntry(about))

            sendChannelEvent(eventChannel, ViewState.InitComplete(settingsRowList, dataSyncManager.flagsImagesUrl))
        }
    }

    /**
     * Sends Loading(true) first and Loading(false) on both the success and the exception paths, so
     * the screen's loading state is always cleared.
     */
    fun onResetGame() {

        AppLogger.logDebug("${SettingsViewModel::class.java.simpleName}-> resetGame Start")

        viewModelScope.launch(Dispatchers.IO) {

            val startTime = System.currentTimeMillis()
            try {
                sendChannelEvent(eventChannel, ViewState.Loading(true))

                val questionArrayList = questionDao.getQuestions(getCurrentDbTypeCode())
                val levelArrayList = levelDao.getLevels(getCurrentDbTypeCode())
                val topicList = topicDao.getTopics(getCurrentDbTypeCode())
                val statsList = statisticsDao.getStatistics()

                // Each entity is reset and written back one at a time, so an exception midway
                // leaves earlier rows already reset.
                for (question in questionArrayList) {
                    question.resetData(false)
                    questionDao.updateQuestion(question)
                }
                for (level in levelArrayList) {
                    level.resetData()
                    levelDao.updateLevel(level)
                }
                for (topic in topicList) {
                    topic.resetData()
                    topicDao.updateTopic(topic)
                }
                for (calendar in statsList) {
                    calendar.resetData()
                    statisticsDao.updateStatistics(calendar)
                }
                // Play time is cleared together with the stored progress.
                dataSyncManager.setGameTime(0)
                analyticsEventsManager.logCustomEvent("reset_game")
                AppLogger.logDebug("${this::class.java.simpleName}-> resetGame: Success", true)
                sendChannelEvent(eventChannel, ViewState.Loading(false))
            } catch (ex: Exception) {
                AppLogger.logError(ex, "${this::class.java.simpleName}-> resetGame: TRY/CATCH: ${ex.message}")
                analyticsEventsManager.logBug("resetGameFailure")
                sendChannelEvent(eventChannel, ViewState.Loading(false))
            }

            // Elapsed milliseconds, measured and logged whether the reset succeeded or failed.
            val endTime = System.currentTimeMillis() - startTime
            AppLogger.logDebug("${this::class.java.simpleName}-> resetGame: TOTAL TIME ---------------> $endTime", true)
        }
    }

    /**
     * Inverts the stored flag, saves it and returns the new value; for example, true becomes
     * false, and false is returned.
     */
    fun toggleSound(): Boolean {
        val soundWork = !dataSyncManager.isSoundWork
        dataSyncManager.isSoundWork = soundWork
        return soundWork
    }
}
