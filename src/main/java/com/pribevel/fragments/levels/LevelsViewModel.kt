/*
 * Drives the levels screen. It builds the list of open and locked levels for the current topic and
 * sends it, along with navigation, unlock-dialog and purchase requests, as LevelsViewModelEvent
 * values that the screen collects from events. A click on a locked level stores that level and
 * shows its unlock price. A later UNLOCK_LEVEL dialog action turns the stored level into a
 * purchase event.
 */
package com.pribevel.fragments.levels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.LevelLockItem
import com.pribevel.dataClasses.LevelOpenItem
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.models.LevelModel
import com.pribevel.enums.EAlertDialogType
import com.pribevel.enums.EIabProduct
import com.pribevel.items.LevelListItem
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.extensions.sendChannelEvent
import com.pribevel.utils.extensions.formatPrice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class LevelsViewModel(
    pribevelDb: PribevelDatabase,
    savedStateHandle: SavedStateHandle,
    dataSyncManager: DataSyncManager,
    private val soundManager: SoundManager,
    private val analyticsEventsManager: AnalyticsTracker
) : LevelsBaseViewModel(dataSyncManager, savedStateHandle, pribevelDb) {

    /**
     * A Channel exposed through receiveAsFlow hands each event to a single collector.
     */
    private val _events = Channel<LevelsViewModelEvent>()

    val events = _events.receiveAsFlow()

    /**
     * Its value goes out with every list as isAdapterDataCreatedForTheFirstTime.
     */
    private var _startWithAnimation: Boolean = true

    fun loadLevels() {
        val resultList = ArrayList<LevelListItem>()
        // All the database reads run on the IO dispatcher inside one coroutine, and the finished
        // list is sent once at the end.
        viewModelScope.launch(Dispatchers.IO) {
            val levels = getLevelDao().getLevelsByTopic(getCurrentDbTypeCode(), getTopicId())
            val completedNum =
                getQuestionDao().getCompletedCount(getCurrentDbTypeCode(), getTopicId()) ?: 0
            // The level size is taken from level 1 and then used for every later level. Levels are
            // handled in the order the DAO returns them, so any level that comes before level 1 is
            // judged with a size of 0.
            var itemsPerLevel = 0
            levels.forEach {
                val levelNum = it.levelNum
                if (levelNum == 1)
                    itemsPerLevel = it.totalNumberOfQuestions
                // LevelModel decides whether the level is unlocked, from the topic-wide completed
                // count and the per-level size.
                if (it.isLevelUnlocked(completedItemsNum = completedNum, itemsPerLevel = itemsPerLevel)) {
                    val solvedNum =
                        getQuestionDao().getSolvedCountForLevel(getCurrentDbTypeCode(), getTopicId(), levelNum) ?: 0
                    resultList.add(
                        LevelListItem.OpenLevelItem(
                            LevelOpenItem(
                                it,
                                it.levelNum,
                                solvedNum,
                                it.totalNumberOfQuestions
                            )
                        )
                    )
                } else {
                    // The remaining gap to unlock, for example 40 required minus 25 completed
                    // gives 15. The value can be zero or negative, depending on what
                    // getNumOfQuestionsToUnlock returns.
                    val itemsToUnlock = it.getNumOfQuestionsToUnlock(itemsPerLevel) - completedNum
                    resultList.add(
                        LevelListItem.LockedLevelItem(
                            LevelLockItem(
                                it,
                                it.levelNum,
                                itemsToUnlock
                            )
                        )
                    )
                }
            }
            // Closing item at the end of the list
            resultList.add(LevelListItem.EndOfListItem)
            // The whole list, including the closing item, goes to the screen in a single
            // NotifyRecycler event.
            this.sendChannelEvent(
                _events,
                LevelsViewModelEvent.NotifyRecycler(
                    resultList,
                    isAdapterDataCreatedForTheFirstTime = _startWithAnimation
                )
            )
        }
    }

    private fun navigateToAllQuestions(item: LevelModel) {
        // The current topic's id, type and title are copied into fresh QuestionArgs, and only the
        // level number comes from the clicked level.
        val a = LevelsFragmentDirections.toAllQuestionsFragment(
            QuestionArgs(
                topicId = getTopicId(),
                topicType = getTopicType(),
                topicTitle = getTopicTitle(),
                levelNum = item.levelNum
            )
        )
        viewModelScope.sendChannelEvent(_events, LevelsViewModelEvent.NavigateToAllQuestionsFragment(a))
    }

    private suspend fun loadUnlockPrice(): String {
        val product = EIabProduct.OPEN_LOCKED_LEVEL
        // Joins the formatted amount and the currency text with nothing between them.
        return dataSyncManager.getIapPriceAmount(product.productId)
            .formatPrice() + dataSyncManager.getIapPriceCurrency(product.productId)
    }

/**
 * UI EVENTS
 */

    fun onAlertDialogAction(dialogType: EAlertDialogType) {
        // Only UNLOCK_LEVEL acts, and only if onLockedLevelClicked has already stored a level.
        // With no stored level, the action is silently dropped.
        when (dialogType) {
            EAlertDialogType.UNLOCK_LEVEL ->
                _selectedLevel?.let {
                    viewModelScope.sendChannelEvent(_events, LevelsViewModelEvent.PurchaseLockedLevel(it))
                }
            else -> {}
        }
    }

    /**
     * Holds the level whose unlock dialog was last requested. Passing null to setSelectedLevel
     * clears it.
     */
    private var _selectedLevel: LevelModel? = null

    fun setSelectedLevel(levelModel: LevelModel?) {
        _selectedLevel = levelModel
    }

    fun onLockedLevelClicked(levelModel: LevelModel) {
        // Sound, analytics and the price lookup all run on IO. The level is stored only after the
        // price returns and before the dialog event is sent, so a dialog action always finds it.
        viewModelScope.launch(Dispatchers.IO) {
            soundManager.playSound("locked")
            analyticsEventsManager.logLevelLockedClicked(
                levelModel.levelNum, getTopicId()
            )
            val response = loadUnlockPrice()
            setSelectedLevel(levelModel)
            this.sendChannelEvent(
                _events, LevelsViewModelEvent.ShowUnlockLevelDialog(
                    response, levelModel.levelNum
                )
            )
        }
    }

    fun onLevelSelected(levelModel: LevelModel) {
        navigateToAllQuestions(levelModel)
    }

    fun onOpenLevelClicked(levelModel: LevelModel) {
        soundManager.playSound("click")
        // The first open of a level logs a start and marks it started. The database write runs in
        // its own coroutine, so navigation below does not wait for it.
        if (!levelModel.isStarted) {
            analyticsEventsManager.logLevelStart(levelModel.topicId, levelModel.levelNum)
            viewModelScope.launch {
                getLevelDao().markLevelAsStarted(getCurrentDbTypeCode(), levelModel.levelNum, levelModel.topicId)
            }
        }
        analyticsEventsManager.logLevelOpen(levelModel.levelNum, getTopicId())
        trackLevelMilestone(levelModel.levelNum)
        navigateToAllQuestions(levelModel)
    }

    private fun trackLevelMilestone(levelNum: Int) {
        // Logs level 1 and every multiple of 5. For example, levels 1, 5 and 10 are logged, while
        // level 7 is not.
        if (levelNum == 1 || levelNum % 5 == 0) {
            analyticsEventsManager.logLevelNumOpen(levelNum, getTopicId())
        }
    }

    /**
     * These are the messages the screen receives through events. Each one carries the data needed
     * for a single UI action.
     */
    sealed class LevelsViewModelEvent {
        data class NavigateToAllQuestionsFragment(val action: NavDirections) : LevelsViewModelEvent()
        data class NotifyRecycler(
            val data: List<LevelListItem>,
            val isAdapterDataCreatedForTheFirstTime: Boolean
        ) : LevelsViewModelEvent()

        data class ShowUnlockLevelDialog(val price: String, val levelNum: Int) : LevelsViewModelEvent()
        data class PurchaseLockedLevel(val levelModel: LevelModel) : LevelsViewModelEvent()
    }
}
