/*
 * Builds the topic list for the current course and handles taps on its topics. loadTopics reads
 * solved counts from the DAOs on the IO dispatcher, marks each topic locked or open, and emits the
 * list as one AfterInit event. A tap on a locked topic stores it in pendingUnlockTopic and shows a
 * price dialog. Confirming that dialog through onDialogConfirmed then requests the purchase of the
 * stored topic, so the locked tap must come first. A tap on an open topic marks it started on
 * first entry and navigates by topic type.
 */
package com.pribevel.fragments.topics

import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.dataClasses.TopicLockItem
import com.pribevel.dataClasses.TopicOpenItem
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.dao.LevelDao
import com.pribevel.db.dao.QuestionDao
import com.pribevel.db.dao.TopicDao
import com.pribevel.db.models.TopicModel
import com.pribevel.enums.EAlertDialogType
import com.pribevel.enums.EIabProduct
import com.pribevel.enums.ETopicType
import com.pribevel.fragments.BaseViewModel
import com.pribevel.items.LevelListItem
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.ImagesManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.extensions.formatPrice
import com.pribevel.utils.extensions.sendChannelEvent
import com.pribevel.utils.extensions.getTopicTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class TopicsViewModel(
    pribevelDb: PribevelDatabase,
    private var analyticsEventsManager: AnalyticsTracker,
    dataSyncManager: DataSyncManager,
    private val soundManager: SoundManager,
    private val imagesManager: ImagesManager,
) : BaseViewModel(dataSyncManager) {

    /**
     * One-shot events for the fragment, all sent through eventChannel.
     */
    sealed class UiEvent {
        data class Navigate(val action: NavDirections) : UiEvent()
        data class PurchaseTopic(val topicModel: TopicModel) : UiEvent()
        data class ShowUnlockTopicDialog(val topicTitle: String, val price: String) : UiEvent()
        data class AfterInit(val data: List<LevelListItem>, val dbTypeCode: String) : UiEvent()
    }

    /**
     * Channel() with no capacity argument is a rendezvous channel, and receiveAsFlow hands each
     * event to only one collector.
     */
    private val eventChannel = Channel<UiEvent>()
    val eventFlow: Flow<UiEvent> = eventChannel.receiveAsFlow()

    val topicDao: TopicDao = pribevelDb.topicDao()
    val levelDao: LevelDao = pribevelDb.levelDao()
    val questionDao: QuestionDao = pribevelDb.questionDao()

    /**
     * Set only when a locked topic is tapped and read by onDialogConfirmed. It is not cleared
     * after confirmation, so a later confirm reuses the last tapped topic.
     */
    private var pendingUnlockTopic: TopicModel? = null

    /**
     * The currency is appended right after the formatted amount with no separator.
     */
    private suspend fun loadUnlockPrice(): String {
        val amount = dataSyncManager.getIapPriceAmount(EIabProduct.OPEN_LOCKED_TOPIC.productId)
        val currency = dataSyncManager.getIapPriceCurrency(EIabProduct.OPEN_LOCKED_TOPIC.productId)
        return amount.formatPrice() + currency
    }

    fun loadTopics() {
        viewModelScope.launch(Dispatchers.IO) {
            val questionsCount = questionDao.countSolvedQuestions(currentDbTypeCode) ?: 0
            // Solved questions and solved levels across the whole course are added together, and
            // each topic's minSolvedToOpen is compared against this one total.
            val sumQuestions = questionsCount + (levelDao.getSolvedCount(currentDbTypeCode) ?: 0)

            val unlockPrice = loadUnlockPrice()

            val result = ArrayList<LevelListItem>()
            val topicsList = topicDao.getTopicsForCourse(currentDbTypeCode)

            for (topic in topicsList) {
                val solvedInTopic = questionDao.getTopicSolvedCount(currentDbTypeCode, topic.topicId) ?: 0
                val imagePath = dataSyncManager.getTopicImagePath(topic.folder)

                // A topic stays locked unless purchased, while it is hidden or too few questions are solved
                val isLocked = !topic.isPurchased && (topic.isLocked || sumQuestions < topic.minSolvedToOpen)

                if (isLocked) {
                    // This is zero or negative when only the topic's own locked flag causes the
                    // lock, e.g. minSolvedToOpen 10 and sumQuestions 15 give -5.
                    val questionsLeft = topic.minSolvedToOpen - sumQuestions

                    // The item's isLocked gets the raw topic flag, not the computed lock. This
                    // lets the item tell a flagged topic apart from one locked by too few solved
                    // questions.
                    val item = TopicLockItem(
                        topicModel = topic,
                        questionsToOpen = questionsLeft,
                        priceToUnlock = unlockPrice,
                        solvedInTopic = solvedInTopic,
                        isLocked = topic.isLocked,
                        imageUrl = imagePath
                    )
                    result.add(LevelListItem.TopicLockItem2(item))

                } else {
                    val openTopic = questionDao.getTopicProgressCount(currentDbTypeCode, topic.topicId) ?: 0
                    // totalQuestions is filled with topic progress plus levels in the topic, while
                    // totalSolvedQuestions gets solvedInTopic.
                    val solved = openTopic + (levelDao.getLevelCountInTopic(currentDbTypeCode, topic.topicId) ?: 0)

                    val item = TopicOpenItem(
                        topicModel = topic,
                        totalQuestions = solved,
                        totalSolvedQuestions = solvedInTopic,
                        imageUrl = imagePath
                    )
                    result.add(LevelListItem.TopicOpenItem2(item))
                }
            }

            // The coming-soon entry is always appended last, even when the course has no topics.
            result.add(LevelListItem.TopicSoonItem)
            sendChannelEvent(eventChannel, UiEvent.AfterInit(result, currentDbTypeCode))
        }
    }

    fun setPendingUnlockTopic(topicModel: TopicModel) {
        pendingUnlockTopic = topicModel
    }

    fun onDialogConfirmed(dialogType: EAlertDialogType) {
        // Other dialog types are ignored, and nothing is sent if no locked topic was tapped.
        if (dialogType == EAlertDialogType.UNLOCK_TOPIC) {
            pendingUnlockTopic?.let { topic ->
                viewModelScope.sendChannelEvent(eventChannel, UiEvent.PurchaseTopic(topic))
            }
        }
    }

    fun onTopicClicked(topicModel: TopicModel) {
        onTopicOpenClicked(topicModel)
    }

    fun onTopicLockedClicked(topicModel: TopicModel) {
        // Runs on IO because the price lookup suspends.
        viewModelScope.launch(Dispatchers.IO) {
            soundManager.playSound("locked")
            analyticsEventsManager.logTopicLockedClicked(topicModel.topicId)

            // Stored before the dialog is shown, so a confirm can find the topic.
            setPendingUnlockTopic(topicModel)

            val title = topicModel.getTopicTitle()
            val price = loadUnlockPrice()

            sendChannelEvent(
                eventChannel,
                UiEvent.ShowUnlockTopicDialog(title, price)
            )
        }
    }

    fun onTopicOpenClicked(topicModel: TopicModel) {
        soundManager.playSound("click")
        // Only a topic not yet started is marked started. The navigation below is sent without
        // waiting for that launched work to finish.
        if (!topicModel.isStarted) {
            analyticsEventsManager.logTopicStart(topicModel.topicId)
            viewModelScope.launch {
                imagesManager.onEnteredTopicForFirstTime(topicModel.topicId)
                topicDao.setTopicStarted(currentDbTypeCode, topicModel.topicId)
            }
        }

        analyticsEventsManager.logTopicOpen(topicModel.topicId)

        val topicTitle = topicModel.getTopicTitle()
        val topicType = topicModel.topicType
        val args = QuestionArgs(topicModel.topicId, topicType, topicTitle)

        // Topic types other than these three produce no navigation event.
        when (topicType) {
            ETopicType.TYPE_MC -> {
                viewModelScope.sendChannelEvent(eventChannel, UiEvent.Navigate(TopicsFragmentDirections.actionToLevelsMcFragment(args)))
            }

            ETopicType.TYPE_NORMAL, ETopicType.TYPE_FTD -> {
                viewModelScope.sendChannelEvent(eventChannel, UiEvent.Navigate(TopicsFragmentDirections.actionToLevelsFragment(args)))
            }

            else -> Unit
        }
    }
}
