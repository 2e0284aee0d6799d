/*
 * Gives level view models shared access to the database and to the navigation arguments. The
 * constructor fetches four DAOs from the database once, and subclasses reach the level and
 * question DAOs through protected getters. The topic id, title and type are read again from the
 * QuestionArgs in the SavedStateHandle on every call, so each call reflects the handle's current
 * entry.
 */
package com.pribevel.fragments.levels

import androidx.lifecycle.SavedStateHandle
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.dao.LevelDao
import com.pribevel.db.dao.QuestionDao
import com.pribevel.db.dao.StatisticsDao
import com.pribevel.db.dao.TopicDao
import com.pribevel.enums.ETopicType
import com.pribevel.fragments.BaseViewModel
import com.pribevel.sync.DataSyncManager
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

abstract class LevelsBaseViewModel(
    dataSyncManager: DataSyncManager,
    private val savedStateHandle: SavedStateHandle,
    pribevelDb: PribevelDatabase
) : BaseViewModel(dataSyncManager) {
    private val _events = Channel<Any>()

    private val events = _events.receiveAsFlow()
    private val _topicDao: TopicDao = pribevelDb.topicDao()
    private val _questionDao: QuestionDao = pribevelDb.questionDao()
    private val _statisticsDao: StatisticsDao = pribevelDb.statisticsDao()
    private val _levelDao: LevelDao = pribevelDb.levelDao()
    protected fun getLevelDao(): LevelDao = _levelDao
    /**
     * Falls back to a default QuestionArgs when the handle holds nothing under "questionArgs". The
     * topic getters below therefore never see null, though they may return whatever defaults
     * QuestionArgs defines.
     */
    protected fun getQuestionArgs(): QuestionArgs =
        savedStateHandle.get<QuestionArgs>("questionArgs") ?: QuestionArgs()

    protected fun getQuestionDao(): QuestionDao = _questionDao
    /** Navigation retrieves */
    protected fun getTopicId(): Int = getQuestionArgs().topicId

    protected fun getTopicTitle(): String = getQuestionArgs().topicTitle

    protected fun getTopicType(): ETopicType = getQuestionArgs().topicType


}
