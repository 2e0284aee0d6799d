/*
 * Reacts to a solved normal question or a finished multiple-choice level by checking, in order,
 * game, topic and level completion, then level and topic unlocks, for the current
 * currentDbTypeCode. Each milestone found logs analytics, adds coins through dataSyncManager,
 * saves the new state through the DAOs and queues a UiEvent on a shared flow. The two public entry
 * points each run in one viewModelScope coroutine. They read the running total once at the start,
 * so later checks in the same call use that value even after earlier steps write new flags.
 */
package com.pribevel.activities

import androidx.lifecycle.viewModelScope
import com.pribevel.db.PribevelDatabase
import com.pribevel.enums.ETopicType
import com.pribevel.fragments.BaseViewModel
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.ImagesManager
import com.pribevel.utils.AppLogger
import com.pribevel.utils.extensions.getTopicTitle
import com.pribevel.utils.extensions.launchSharedFlowEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Unlock and finish rewards are fixed: 80 coins per level unlocked in multiple-choice mode or
 * level finished, and 200 per topic unlocked or finished.
 */
class MainSharedViewModel(
    private val analyticsEventsManager: AnalyticsTracker,
    dataSyncManager: DataSyncManager,
    pribevelDb: PribevelDatabase,
    private val imagesManager: ImagesManager,
) :
    BaseViewModel(dataSyncManager) {
    /**
     * With replay 0, an event emitted while nothing collects is not stored for later collectors,
     * so the screen must be subscribed before these calls.
     */
    private val _events = MutableSharedFlow<UiEvent>(replay = 0)
    val events = _events.asSharedFlow()

    // Daos
    val questionDao = pribevelDb.questionDao()
    val topicDao = pribevelDb.topicDao()
    val levelDao = pribevelDb.levelDao()

    /**
     * Checks all levels to see which are in modeNormal type unlocked and updates them into database.
     */
    private suspend fun checkLevelNormalUnlocked(topicId: Int)
    {
        // A null count from the DAO is treated as 0, as are the other nullable DAO counts in this
        // class.
        val topicNormalSolvedCount = questionDao.getTopicNormalSolvedCount(currentDbTypeCode, topicId) ?: 0
        levelDao.getLevels(currentDbTypeCode, topicId).apply {
            var nofQuestions = 0
            // Only level 1 sets nofQuestions, and the same value is then passed to every later
            // level in the list. Any level that comes before level 1 in the returned list is
            // checked with 0.
            this.forEach {levelModel->
                if(levelModel.levelNum == 1)
                {
                    nofQuestions = levelModel.totalNumberOfQuestions
                }
                if(levelModel.isLevelUnlockedNow(topicNormalSolvedCount, nofQuestions))
                {
                    imagesManager.onLevelUnlocked(topicId, levelModel.levelNum)
                    analyticsEventsManager.logLevelUnlock(topicId, levelModel.levelNum)
                    levelDao.setLevelUnlocked(currentDbTypeCode,levelModel.levelNum, levelModel.topicId)
                    // Normal mode queues one unlock dialog for each level, while multiple-choice
                    // mode collects the levels and queues a single dialog.
                    viewModelScope.launchSharedFlowEvent(_events,UiEvent.AddLevelsUnlockDialog(topicId, listOf(levelModel.levelNum)))
                }
            }
        }
    }

    /**
     * Checks all levels to see which are in modeMultipleChoice type unlocked and updates them into database.
     */
    private suspend fun checkLevelsMcUnlocked(topicId: Int, levelNumInProgress: Int)
    {
        // Here the threshold value is the number of finished levels in the topic, not a count of
        // questions.
        val topicNormalSolvedCount = levelDao.getFinishedLevelsCount(currentDbTypeCode, topicId) ?: 0
        val unlockedLevels = mutableListOf<Int>()
        levelDao.getLevels(currentDbTypeCode, topicId).apply {
            var nofQuestions = 0
            this.forEach {levelModel->
                if(levelModel.levelNum == 1)
                {
                    nofQuestions = levelModel.totalNumberOfQuestions
                }
                // Each unlocked level earns 80 coins. Its number is added to unlockedLevels so
                // that all of them can be shown together.
                if(levelModel.isLevelMcUnlockedNow(topicNormalSolvedCount, levelNumInProgress, nofQuestions))
                {
                    imagesManager.onLevelUnlocked(topicId, levelModel.levelNum)
                    levelDao.setLevelUnlocked(currentDbTypeCode,levelModel.levelNum, levelModel.topicId)
                    analyticsEventsManager.logLevelUnlock(topicId, levelModel.levelNum)
                    analyticsEventsManager.logEarnVirtualCurrency("level_unlocked", 80)
                    dataSyncManager.addCoins(80)
                    unlockedLevels.add(levelModel.levelNum)
                }
            }
        }
        // An empty list means no dialog is queued, so a call that unlocks nothing emits nothing.
        if(unlockedLevels.isNotEmpty())
        {
            viewModelScope.launchSharedFlowEvent(_events, UiEvent.AddLevelsUnlockDialog(topicId, unlockedLevels))
        }
    }

    /**
     * Checks all topics to see which are unlocked (for modeNormal) and updates them into database.
     */
    private suspend fun checkTopicNormalUnlocked(topicNormalSolvedCount: Int)
    {
        // A topic unlocks only when minSolvedToOpen equals the passed total exactly. If the total
        // moves past the threshold without ever equalling it, this check unlocks nothing.
        topicDao.getTopics(currentDbTypeCode).forEach {topicModel->
            if(topicModel.minSolvedToOpen == topicNormalSolvedCount)
            {
                imagesManager.onTopicUnlocked(topicModel.topicId)
                analyticsEventsManager.logTopicUnlock(topicModel.topicId)
                analyticsEventsManager.logEarnVirtualCurrency("topic_unlocked", 200)
                dataSyncManager.addCoins(200)
                topicDao.setTopicUnlocked(currentDbTypeCode, topicModel.topicId)
                viewModelScope.launchSharedFlowEvent(_events,UiEvent.AddTopicUnlockDialog(topicModel.getTopicTitle()))
            }
        }
    }

    /**
     * Checks all topics to see which are unlocked (for modeMultipleChoice) and updates them into database.
     */
    private suspend fun checkTopicMcUnlocked(prevTopicNormalSolvedCount : Int, topicNormalSolvedCount: Int)
    {
        // Unlocks every topic whose minSolvedToOpen lies between prev+1 and the current total. For
        // example, prev 11 and total 12 unlock only topics with threshold 12.
        topicDao.getTopics(currentDbTypeCode).forEach {topicModel->
            if((prevTopicNormalSolvedCount + 1 <= topicModel.minSolvedToOpen) && (topicModel.minSolvedToOpen <= topicNormalSolvedCount))
            {
                imagesManager.onTopicUnlocked(topicModel.topicId)
                analyticsEventsManager.logTopicUnlock(topicModel.topicId)
                analyticsEventsManager.logEarnVirtualCurrency("topic_unlocked", 200)
                dataSyncManager.addCoins(200)
                topicDao.setTopicUnlocked(currentDbTypeCode, topicModel.topicId)
                viewModelScope.launchSharedFlowEvent(_events,UiEvent.AddTopicUnlockDialog(topicModel.getTopicTitle()))
            }
        }
    }

    /**
     * Checks if current [topicId] is finished or not.
     * @return true, if current [topicId] was finished and updated, false otherwise.
     */
    private suspend fun checkTopicFinishedAndUpdateIt(topicId: Int): Boolean
    {
        // If no topic row exists, the method falls through and returns false without rewarding
        // anything.
        topicDao.getTopic(topicId, currentDbTypeCode)?.let {topicModel->
            val topicSolvedCount = questionDao.getUnsolvedCount(currentDbTypeCode, topicModel.topicId) ?: 0
            if(!topicModel.isFinished && topicSolvedCount == 0) // if solvedCount == 0 means all questions solved (in current Topic)
            {
                analyticsEventsManager.logTopicFinish(topicModel.topicId)
                analyticsEventsManager.logEarnVirtualCurrency("topic_finished", 200)
                dataSyncManager.addCoins(200)
                topicDao.setTopicFinished(currentDbTypeCode,topicId)
                viewModelScope.launchSharedFlowEvent(_events,UiEvent.AddTopicFinishDialog(topicModel.getTopicTitle()))
                return true
            }
        }
        return false
    }

    /**
     * Checks if current [topicId] and current [levelNum] are finished or not.
     * @return true, if current [levelNum] was finished and updated, false otherwise.
     */
    private suspend fun checkLevelFinishedAndUpdateIt(topicId: Int, levelNum: Int): Boolean
    {
        levelDao.getLevel(currentDbTypeCode, topicId, levelNum)?.let {levelModel->
            val levelSolvedCount = questionDao.getLevelSolvedCount(currentDbTypeCode,levelModel.topicId, levelModel.levelNum) ?: 0
            // The isFinished check means a level is rewarded and marked finished only once, even
            // if this runs again after all its questions are solved.
            if(!levelModel.isFinished && levelSolvedCount == 0) // if solvedCount == 0 means all questions solved (in current Level)
            {
                analyticsEventsManager.logLevelFinish(levelModel.topicId, levelModel.levelNum)
                analyticsEventsManager.logEarnVirtualCurrency("level_finished", 80)
                dataSyncManager.addCoins(80)
                levelDao.setLevelFinished(currentDbTypeCode,levelModel.levelNum, levelModel.topicId)
                viewModelScope.launchSharedFlowEvent(_events,UiEvent.AddLevelFinishDialog(topicId, levelNum))
                return true
            }
        }
        return false
    }

    /**
     * checks if given [solvedQuestions] equal to number of questions in database.
     * @return true, if the game finished ([solvedQuestions] equal to number of questions in database), false otherwise.
     */
    private suspend fun checkGameFinished(solvedQuestions: Int): Boolean
    {
        // Compares the caller's total with the DAO's game count. On a match it queues
        // GameFinished, logs analytics and awards no coins.
        val gameSolvedCount = questionDao.getGameSolvedCount(currentDbTypeCode) ?: 0
        if(gameSolvedCount == solvedQuestions)
        {
            analyticsEventsManager.logDbTypeFinish()
            viewModelScope.launchSharedFlowEvent(_events,UiEvent.GameFinished)
            return true
        }
        return false
    }

    /**
     * Queues DismissAll on the same flow, so it is ordered with the other events emitted from
     * viewModelScope.
     */
    fun dismissAllDialogs()
    {
        viewModelScope.launchSharedFlowEvent(_events,UiEvent.DismissAll)
    }

    /**
     * Called every time a *modeNormal* question was solved.
     */
    fun onNormalQuestionSolved(topicId: Int, levelNum: Int)
    {
        viewModelScope.launch {
            // The total counts solved questions plus finished levels. For example, 40 solved
            // questions and 3 finished levels give 43, and that value feeds the game, topic-unlock
            // and event checks.
            val gameSolved = questionDao.getSolvedCount(currentDbTypeCode) ?: 0
            val extraCountingQuestions = levelDao.getFinishedLevelsCountInGame(currentDbTypeCode) ?: 0
            if(!checkGameFinished(gameSolved + extraCountingQuestions))
            {
                // The checks are nested. Finishing the game skips the topic check, and finishing
                // the topic skips the level check, so the last level of a topic earns the topic
                // reward but not the level reward.
                if(!checkTopicFinishedAndUpdateIt(topicId))
                {
                    checkLevelFinishedAndUpdateIt(topicId, levelNum)
                }
            }
            // The unlock checks run whatever the finish checks returned, even after GameFinished.
            checkLevelNormalUnlocked(topicId)
            checkTopicNormalUnlocked(gameSolved + extraCountingQuestions)
            launchSharedFlowEvent(_events,UiEvent.OnQuestionSolved(ETopicType.TYPE_NORMAL, gameSolved + extraCountingQuestions))
            // ShowDialogs is queued last, after a 500 ms delay, so that the Add* dialog events
            // queued above are emitted first.
            launchSharedFlowEvent(_events,UiEvent.ShowDialogs(true), delay = 500L)
        }
    }

    /**
     * Called every time a *modeMultipleChoice* level was finished.
     */
    fun onLevelMcFinished(topicId: Int, levelNum: Int, shouldAvoidInterstitial: Boolean)
    {
        AppLogger.logDebug("GamePlaySharedViewModel-> onLevelMcFinished ")
        // In this path only game and topic completion are checked. No level-finish check or level
        // reward happens here.
        viewModelScope.launch {
            val gameSolved = questionDao.getSolvedCount(currentDbTypeCode) ?: 0
            val extraCountingQuestions = levelDao.getFinishedLevelsCountInGame(currentDbTypeCode) ?: 0
            if(!checkGameFinished(gameSolved + extraCountingQuestions))
            {
                checkTopicFinishedAndUpdateIt(topicId)
            }
            // levelNum is passed as the level in progress, which feeds isLevelMcUnlockedNow's
            // decision for each level.
            checkLevelsMcUnlocked(topicId, levelNum)
            // The MC range check takes the total before this finished level as its lower bound: a
            // topic unlocks when minSolvedToOpen lies in (total - 1)+1..solved total.
            checkTopicMcUnlocked(gameSolved + extraCountingQuestions - 1, gameSolved + extraCountingQuestions)
            // The event carries TYPE_NORMAL in this mode as well, with the same total used by the
            // checks above.
            launchSharedFlowEvent(_events,UiEvent.OnQuestionSolved(ETopicType.TYPE_NORMAL, gameSolved + extraCountingQuestions))
            // The delay here is 1000 ms instead of 500 ms, and the caller's
            // shouldAvoidInterstitial is passed through unchanged.
            launchSharedFlowEvent(_events,UiEvent.ShowDialogs(shouldAvoidInterstitial), delay = 1000L)
        }
    }

    /**
     * These are the events this class sends to the screen. The Add* events each describe one
     * dialog, and ShowDialogs follows them in both entry points.
     */
    sealed class UiEvent {
        data class AddTopicUnlockDialog(val topicName: String) : UiEvent() {}
        data class AddTopicFinishDialog(val topicName: String) : UiEvent() {}
        data class AddLevelsUnlockDialog(val topicId: Int, val levels: List<Int>) : UiEvent() {}
        data class AddLevelFinishDialog(val topicId: Int, val levelNum: Int) : UiEvent() {}
        data class ShowDialogs(val shouldAvoidInterstitial: Boolean = false) : UiEvent() {}
        data class OnQuestionSolved(val topicType: ETopicType, val solvedQuestionsInGame : Int) : UiEvent() {}
        object GameFinished : UiEvent() {}
        object DismissAll : UiEvent() {}
        object NavigateUp : UiEvent() {}
    }

}
