/*
 * Builds the multiple-choice level list of one topic and turns taps on its rows into one-shot
 * events that the fragment collects from events. loadLevels reads the levels and the
 * finished-level count on the IO dispatcher, marks each level open or locked, and posts the whole
 * list in one NotifyRecycler. A tap on an open level passes through remainingWaitTime. If time is
 * left, the retry dialog opens; if not, onLevelSelected sends StartLevel. A tap on a locked level
 * stores it in selectedLevel and shows the unlock dialog with a price, so onLockedLevelClicked
 * must run before onAlertDialogAction can send PurchaseLockedLevel.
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
import com.pribevel.utils.TimeUtils
import com.pribevel.utils.extensions.formatPrice
import com.pribevel.utils.extensions.sendChannelEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class LevelsMcViewModel @Inject constructor(
    dataSyncManager: DataSyncManager,
    private val analyticsEventsManager: AnalyticsTracker,
    private val soundManager: SoundManager,
    pribevelDb: PribevelDatabase,
    savedStateHandle: SavedStateHandle
) : LevelsBaseViewModel(dataSyncManager, savedStateHandle, pribevelDb) {

    /**
     * Each event goes to one collector and is not replayed to a later one, so a navigation or
     * dialog event fires once.
     */
    private val _events = Channel<LevelsMcViewModelEvent>()

    val events = _events.receiveAsFlow()

    /**
     * Written by onLockedLevelClicked and read by onAlertDialogAction. While it is null, an
     * UNLOCK_LEVEL action sends nothing. It keeps the last locked level tapped, even after the
     * dialog closes.
     */
    private var selectedLevel: LevelModel? = null

    fun loadLevels() {
        val resultList = ArrayList<LevelListItem>()
        viewModelScope.launch(Dispatchers.IO) {
            val levels = getLevelDao().getLevelsByTopic(getCurrentDbTypeCode(), getTopicId())
            // MC levels open by levels finished in the topic, not by solved questions, as in the
            // unlock check of MainSharedViewModel.
            val finishedNum = getLevelDao().getFinishedLevelsCount(getCurrentDbTypeCode(), getTopicId()) ?: 0
            // Taken from the level numbered 1 as the list is walked, so any level that comes
            // before it in the list is checked with 0.
            var itemsPerLevel = 0
            levels.forEach {
                if (it.levelNum == 1)
                    itemsPerLevel = it.totalNumberOfQuestions
                if (it.isLevelUnlocked(completedItemsNum = finishedNum, itemsPerLevel = itemsPerLevel)) {
                    resultList.add(
                        LevelListItem.OpenLevelItem(
                            LevelOpenItem(it, it.levelNum, 0, it.totalNumberOfQuestions)
                        )
                    )
                } else {
                    // The gap between what the level needs and the levels already finished: a need
                    // of 5 with 2 levels finished shows 3.
                    val scoreToUnlock = it.getNumOfQuestionsToUnlock(itemsPerLevel) - finishedNum
                    resultList.add(
                        LevelListItem.LockedLevelItem(LevelLockItem(it, it.levelNum, scoreToUnlock))
                    )
                }
            }
            // Appended after every level, open or locked, so the list always ends with it, even
            // when the topic has no levels.
            resultList.add(LevelListItem.EndOfListItem)
            // The adapter reads the waiting time in minutes for the retry countdowns.
            this.sendChannelEvent(
                _events,
                LevelsMcViewModelEvent.NotifyRecycler(resultList, false, dataSyncManager.remoteConfigCounter)
            )
        }
    }

    /**
     * Holds the topic data of the base view model plus this level's number and question count, and
     * is carried by StartLevel.
     */
    private fun questionArgsFor(levelModel: LevelModel) = QuestionArgs(
        topicId = getTopicId(),
        topicType = getTopicType(),
        topicTitle = getTopicTitle(),
        levelNum = levelModel.levelNum,
        totalQuestions = levelModel.totalNumberOfQuestions
    )

    /**
     * Milliseconds still to wait before a tried, imperfect level may be played again; 0 when it
     * may be played now.
     */
    private fun remainingWaitTime(levelModel: LevelModel): Long {
        // Levels never tried and levels scored at 100 percent skip the wait.
        if (!levelModel.isTriedLevel || levelModel.scoreAsPercent == 100) return 0L
        val waitMillis = TimeUtils.minutesToMillis(dataSyncManager.remoteConfigCounter)
        val elapsed = System.currentTimeMillis() - levelModel.lastTimeTried
        // With a 30 minute counter the wait is 1,800,000 ms. A level tried 10 minutes ago has
        // 600,000 elapsed and 1,200,000 left, and from minute 30 on the result is 0.
        return if (elapsed < waitMillis) waitMillis - elapsed else 0L
    }

    fun onOpenLevelClicked(levelModel: LevelModel) {
        soundManager.playSound("click")
        val remaining = remainingWaitTime(levelModel)
        if (remaining > 0) {
            // The dialog gets the time left together with the topic and level number, and its
            // answer comes back through onRetryDialogResult.
            val action = LevelsMcFragmentDirections.toLevelsMcRetryDialogFragment(
                remaining, getTopicId(), levelModel.levelNum
            )
            viewModelScope.sendChannelEvent(_events, LevelsMcViewModelEvent.Navigate(action))
            // Returning here keeps a level that must wait from also starting.
            return
        }
        onLevelSelected(levelModel)
    }

    /**
     * Starts the level with no wait check: after the retry dialog allowed it, after a purchase,
     * or by long press with access.
     */
    fun onLevelSelected(levelModel: LevelModel) {
        // Level start is logged only for a level not started yet, while the open event is logged
        // on every start.
        if (!levelModel.isStarted) {
            analyticsEventsManager.logLevelStart(levelModel.topicId, levelModel.levelNum)
        }
        analyticsEventsManager.logLevelOpen(levelModel.levelNum, getTopicId())
        viewModelScope.sendChannelEvent(
            _events,
            LevelsMcViewModelEvent.StartLevel(levelModel.levelNum, questionArgsFor(levelModel))
        )
    }

    /**
     * The retry dialog answers with the level number only; the level is looked up again to start
     * it.
     */
    fun onRetryDialogResult(levelNum: Int, shouldNavigate: Boolean) {
        // A dismissed retry dialog starts nothing.
        if (!shouldNavigate) return
        viewModelScope.launch(Dispatchers.IO) {
            // A level not found for this database type and topic starts nothing.
            getLevelDao().getLevel(getCurrentDbTypeCode(), getTopicId(), levelNum)?.let {
                onLevelSelected(it)
            }
        }
    }

    fun onLockedLevelClicked(levelModel: LevelModel) {
        viewModelScope.launch(Dispatchers.IO) {
            soundManager.playSound("locked")
            analyticsEventsManager.logLevelLockedClicked(levelModel.levelNum, getTopicId())
            val product = EIabProduct.OPEN_LOCKED_LEVEL
            // The formatted amount is joined straight to the currency text, with no space between
            // them.
            val price = dataSyncManager.getIapPriceAmount(product.productId)
                .formatPrice() + dataSyncManager.getIapPriceCurrency(product.productId)
            // Stored before the dialog event goes out, so the dialog's action can already find it.
            selectedLevel = levelModel
            this.sendChannelEvent(
                _events, LevelsMcViewModelEvent.ShowUnlockLevelDialog(price, levelModel.levelNum)
            )
        }
    }

    fun onAlertDialogAction(dialogType: EAlertDialogType) {
        // Other dialog types are ignored here.
        if (dialogType == EAlertDialogType.UNLOCK_LEVEL) {
            selectedLevel?.let {
                viewModelScope.sendChannelEvent(_events, LevelsMcViewModelEvent.PurchaseLockedLevel(it))
            }
        }
    }

    /**
     * Everything the fragment is told to do. NotifyRecycler carries the rows, a loading flag that
     * is always false here, and the waiting time in minutes.
     */
    sealed class LevelsMcViewModelEvent {
        data class NotifyRecycler(
            val data: List<LevelListItem>,
            val loading: Boolean,
            val waitingMinutes: Long
        ) : LevelsMcViewModelEvent()

        data class StartLevel(val levelNum: Int, val questionArgs: QuestionArgs) : LevelsMcViewModelEvent()
        data class Navigate(val action: NavDirections) : LevelsMcViewModelEvent()
        data class ShowUnlockLevelDialog(val price: String, val levelNum: Int) : LevelsMcViewModelEvent()
        data class PurchaseLockedLevel(val levelModel: LevelModel) : LevelsMcViewModelEvent()
    }
}
