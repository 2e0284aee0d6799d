/*
 * Builds the rows for a statistics screen and hands them to the UI through a channel exposed as a
 * flow. loadStatistics first reads game-wide totals, then goes through each topic returned for
 * currentDbTypeCode. It skips topics that are locked and not purchased, or not yet unlocked. For
 * each remaining topic it appends a title header plus rows whose set depends on the topic type.
 * After the topics come an empty header, the total game time and a completion percentage, all sent
 * together as one UiState.AfterInit. Every query runs in one coroutine on the IO dispatcher, and
 * the list is local to that coroutine, so calls share only the DAOs and the channel.
 */
package com.pribevel.fragments.settings

import androidx.lifecycle.viewModelScope
import com.pribevel.dataClasses.StatisticsFormatTime
import com.pribevel.dataClasses.StatisticsHeaderItem
import com.pribevel.dataClasses.StatisticsRowItem
import com.pribevel.dataClasses.StatisticsTopicHeaderItem
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.dao.LevelDao
import com.pribevel.db.dao.QuestionDao
import com.pribevel.db.dao.StatisticsDao
import com.pribevel.db.dao.TopicDao
import com.pribevel.enums.ETopicType
import com.pribevel.fragments.BaseViewModel
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R
import com.pribevel.sync.DataSyncManager
import com.pribevel.utils.AppLogger
import com.pribevel.utils.extensions.sendChannelEvent
import com.pribevel.utils.extensions.getTopicTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Takes the database only to pull its four DAOs at construction; the sync manager is passed on to
 * BaseViewModel.
 */
class StatisticsViewModel(
    dataSyncManager: DataSyncManager,
    pribevelDb: PribevelDatabase
) : BaseViewModel(dataSyncManager) {

    /**
     * AfterInit is the only state and carries the fully built row list; there is no loading or
     * error state, so the UI sees nothing until the whole list is ready.
     */
    sealed class UiState {
        data class AfterInit(val statistics: List<LevelListItem>) : UiState()
    }

    /**
     * Created with the default capacity, which makes it a rendezvous channel: a send suspends
     * until a collector takes the value, instead of the value being buffered or dropped.
     */
    private val eventChannel = Channel<UiState>()
    /**
     * receiveAsFlow gives each event to only one collector; two active collectors would split the
     * events rather than each seeing every one, so the screen should collect from a single place.
     */
    val uiState = eventChannel.receiveAsFlow()

    /**
     * The DAOs are taken once when the ViewModel is built and reused by every loadStatistics call.
     */
    private val topicDao: TopicDao = pribevelDb.topicDao()
    private val levelDao: LevelDao = pribevelDb.levelDao()
    private val questionDao: QuestionDao = pribevelDb.questionDao()
    private val statisticsDao: StatisticsDao = pribevelDb.statisticsDao()

    /**
     * Rebuilds the whole statistics list from the database on every call, with nothing cached, so
     * calling it again after progress changes gives fresh numbers. Each call launches its own
     * coroutine in viewModelScope, so overlapping calls each send their own AfterInit, and pending
     * work is cancelled when the ViewModel is cleared.
     */
    fun loadStatistics() {
        // The queries run on the IO dispatcher to keep them off the main thread; the list is built
        // and sent from this same coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            // The order of additions is the display order: per-topic blocks first, then the
            // trailing empty row, game time and progress.
            val items = arrayListOf<LevelListItem>()
            // Topic, question and score queries are scoped by currentDbTypeCode, but the hint
            // statistics queries take only the topic id.
            val topics = topicDao.getTopics(currentDbTypeCode)
            // A null count becomes 0; the percentage calculation at the end checks for exactly
            // this 0 so it never divides by zero.
            val totalQuestionsInGame = questionDao.getTotalQuestionsInGame(currentDbTypeCode) ?: 0
            AppLogger.logDebug("${this.javaClass.simpleName}-> totalQuestionsInGame: $totalQuestionsInGame")

            // This score is added to the solved-question count below, so it counts toward both
            // topic unlocking and the overall progress percentage.
            val textImageTeamScore = levelDao.getGameScore(currentDbTypeCode) ?: 0
            AppLogger.logDebug("${this.javaClass.simpleName}-> gameScore: $textImageTeamScore")

            // the solved questions counting
            val totalSolvedQuestionsInGame =
                questionDao.getTotalSolvedQuestionsInGame(currentDbTypeCode) ?: 0
            AppLogger.logDebug("${this.javaClass.simpleName}-> totalSolvedQuestionsInGame: $totalSolvedQuestionsInGame")
            // The combined value is used twice: as the amount compared with each topic's
            // minSolvedToOpen, and as the numerator of the completion percentage. For example, 40
            // solved questions plus a score of 10 gives 50.
            val totalSolvedQuestionsInGameAndScore =
                totalSolvedQuestionsInGame + textImageTeamScore
            AppLogger.logDebug("${this.javaClass.simpleName}-> totalSolvedQuestionsInGameAndScore: $totalSolvedQuestionsInGameAndScore")

            // Topics are handled in the order getTopics returns them, and each visible topic adds
            // one contiguous block of rows.
            topics.forEach { topic ->
                if (topic.isLocked && !topic.isPurchased) {
                    // return@forEach acts like continue and skips only this topic, so a locked
                    // topic that is not purchased gets no header and no rows.
                    return@forEach
                }

                // A topic is shown when the combined progress reaches its threshold or it is
                // purchased. With combined progress 50, an unpurchased topic with minSolvedToOpen
                // 60 is left out entirely. One with minSolvedToOpen 50 is shown, because the check
                // is >=.
                if (totalSolvedQuestionsInGameAndScore >= topic.minSolvedToOpen || topic.isPurchased) {
                    val topicTitle = topic.getTopicTitle()
                    // An empty title suppresses only the header; the topic's statistic rows are
                    // still appended and appear directly after the previous topic's block.
                    if (topicTitle.isNotEmpty()) {
                        items.add(LevelListItem.StatisticsItemTopicHeader(StatisticsTopicHeaderItem(titleString = topicTitle)))
                    }
                    // Each branch appends its own mix of HeaderItem3 and RowItem rows; a topic
                    // type not listed falls through to else and shows only its title header.
                    when (topic.topicType) {
                        ETopicType.TYPE_NORMAL -> {
                            // Total questions
                            val totalQuestionsCount =
                                questionDao.getTopicQuestionCount(
                                    currentDbTypeCode,
                                    topic.topicId
                                ) ?: 0
                            // HeaderItem3 holds the main figure of each group, and RowItem holds
                            // the detail lines under it.
                            items.add(
                                LevelListItem.HeaderItem3(

                                    StatisticsHeaderItem(
                                        titleRes = R.string.total_questions,
                                        itemData = "$totalQuestionsCount"
                                    )
                                )
                            )
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_NORMAL: totalQuestions: $totalQuestionsCount")

                            // Solved questions
                            val solvedQuestionsCount =
                                questionDao.getSolvedCount(currentDbTypeCode, topic.topicId) ?: 0
                            items.add(
                                LevelListItem.RowItem(
                                    StatisticsRowItem(
                                        titleRes = R.string.solved,
                                        itemData = "$solvedQuestionsCount"
                                    )
                                )
                            )
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_NORMAL: totalSolvedQuestions: $solvedQuestionsCount")

                            // Unsolved questions
                            val unsolvedQuestionsCount =
                                questionDao.getUnsolvedCount(currentDbTypeCode, topic.topicId) ?: 0
                            items.add(
                                LevelListItem.RowItem(
                                    StatisticsRowItem(
                                        titleRes = R.string.unsolved,
                                        itemData = "$unsolvedQuestionsCount"
                                    )
                                )
                            )
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_NORMAL: totalUnsolvedQuestions: $unsolvedQuestionsCount")

                            // Average solving time
                            val solveAvgTime =
                                questionDao.getAvgSolvingTime(
                                    currentDbTypeCode,
                                    topic.topicId
                                ) ?: 0F
                            // toInt truncates the average toward zero, so 12.9 seconds shows as
                            // 12, and a null average shows as 0.
                            val solvingAvgTime = StatisticsFormatTime(
                                nonFormattedTimeStr = R.string.seconds_non_format,
                                timeValue = solveAvgTime.toInt().toString()
                            )
                            // The average-time header carries a StatisticsFormatTime with a unit
                            // string resource and a value, instead of plain itemData.
                            items.add(
                                LevelListItem.HeaderItem3(
                                    StatisticsHeaderItem(
                                        titleRes = R.string.average_time_for_solve_question,
                                        itemTime = solvingAvgTime
                                    )
                                )
                            )
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_NORMAL: avgSolvingTime: $solveAvgTime")

                            // Answer reveal hints counting
                            val answerRevealHintsCount =
                                statisticsDao.getRevealAnswerHints(topic.topicId) ?: 0
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_NORMAL: revealAnswerHintCount: $answerRevealHintsCount")

                            // Remove unnecessary letters hint counting
                            val removeUnnecessaryLettersHintCount =
                                statisticsDao.getRemoveUnnecessaryLettersHints(topic.topicId) ?: 0
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_NORMAL: removeUnnecessaryLettersHintCount: $removeUnnecessaryLettersHintCount")

                            // Zoom out hint counting
                            val zoomOutHintsCount =
                                statisticsDao.getZoomOutHints(topic.topicId) ?: 0
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_NORMAL: zoomOutHintCount: $zoomOutHintsCount")

                            // Reveal letter hint counting
                            val revealLetterHintsCount =
                                statisticsDao.getRevealLetterHints(topic.topicId) ?: 0
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_NORMAL: revealLetterHintCount: $revealLetterHintsCount")

                            // Tap hint counting
                            val tapHintsCount =
                                statisticsDao.getTapHints(topic.topicId) ?: 0
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_NORMAL: tapHintCount: $tapHintsCount")

                            // The total sums all five hint counts, including those whose detail
                            // row is hidden below because their count is 0.
                            val totalHintsCount =
                                answerRevealHintsCount +
                                        removeUnnecessaryLettersHintCount +
                                        zoomOutHintsCount +
                                        revealLetterHintsCount +
                                        tapHintsCount
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_NORMAL: totalHintsCount: $totalHintsCount")
                            // The total-hints header is always added, so a topic with no hint use
                            // still shows 0.
                            items.add(
                                LevelListItem.HeaderItem3(
                                    StatisticsHeaderItem(
                                        titleRes = R.string.total_hints,
                                        itemData = "$totalHintsCount"
                                    )
                                )
                            )
                            // Detail rows are added only for hints used at least once. They appear
                            // in the order reveal answer, zoom out, remove letters, reveal letter,
                            // tap, which differs from the order the counts are summed above.
                            if (answerRevealHintsCount > 0) {
                                items.add(
                                    LevelListItem.RowItem(
                                        StatisticsRowItem(
                                            titleRes = R.string.reveal_answer_hint,
                                            itemData = "$answerRevealHintsCount"
                                        )
                                    )
                                )
                            }
                            if (zoomOutHintsCount > 0) {
                                items.add(
                                    LevelListItem.RowItem(
                                        StatisticsRowItem(
                                            titleRes = R.string.image_zoom_out_hint,
                                            itemData = "$zoomOutHintsCount"
                                        )
                                    )
                                )
                            }
                            if (removeUnnecessaryLettersHintCount > 0) {
                                items.add(
                                    LevelListItem.RowItem(
                                        StatisticsRowItem(
                                            titleRes = R.string.remove_unnecessary_letters_hint,
                                            itemData = "$removeUnnecessaryLettersHintCount"
                                        )
                                    )
                                )
                            }
                            if (revealLetterHintsCount > 0) {
                                items.add(
                                    LevelListItem.RowItem(
                                        StatisticsRowItem(
                                            titleRes = R.string.reveal_one_letter_hint,
                                            itemData = "$revealLetterHintsCount"
                                        )
                                    )
                                )
                            }
                            if (tapHintsCount > 0) {
                                items.add(
                                    LevelListItem.RowItem(
                                        StatisticsRowItem(
                                            titleRes = R.string.tap_hint,
                                            itemData = "$tapHintsCount"
                                        )
                                    )
                                )
                            }
                        }

                        // MC topics show score figures instead of solved and unsolved counts.
                        ETopicType.TYPE_MC -> {
                            // Your score
                            val yourTopicScore =
                                levelDao.getTopicScore(currentDbTypeCode, topic.topicId) ?: 0
                            // This score is read per topic, while the game-wide score near the top
                            // comes from the same DAO without a topic id.
                            items.add(
                                LevelListItem.RowItem(
                                    StatisticsRowItem(
                                        titleRes = R.string.your_score,
                                        itemData = "$yourTopicScore"
                                    )
                                )
                            )
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_MC: topicScore: $yourTopicScore")

                            // Maximum score
                            val maxTopicScore =
                                questionDao.getTopicQuestionCount(currentDbTypeCode, topic.topicId) ?: 0
                            // The maximum shown equals the topic's question count, one point per
                            // question; for example, 20 questions give a maximum of 20.
                            items.add(
                                LevelListItem.RowItem(
                                    StatisticsRowItem(
                                        titleRes = R.string.maximum_score,
                                        itemData = "$maxTopicScore"
                                    )
                                )
                            )
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_MC: maxScore: $maxTopicScore")

                            // Average solving time
                            val solveAvgTime =
                                questionDao.getMcAvgSolvingTime(
                                    currentDbTypeCode,
                                    topic.topicId
                                ) ?: 0F
                            // Uses the MC-specific average query instead of getAvgSolvingTime; the
                            // same truncation to whole seconds applies.
                            val solvingAvgTime = StatisticsFormatTime(
                                nonFormattedTimeStr = R.string.seconds_non_format,
                                timeValue = solveAvgTime.toInt().toString()
                            )
                            items.add(
                                LevelListItem.HeaderItem3(
                                    StatisticsHeaderItem(
                                        titleRes = R.string.average_time_for_solve_question,
                                        itemTime = solvingAvgTime
                                    )
                                )
                            )
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_MC: avgSolvingTime: $solveAvgTime")

                            // Remove one hint counting
                            val removeOneHintsCount =
                                statisticsDao.getRemoveOneAnswerHints(topic.topicId) ?: 0
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_MC: removeOneAnswerHintCount: $removeOneHintsCount")

                            // Zoom out hint counting
                            val zoomOutHintsCount =
                                statisticsDao.getZoomOutHints(topic.topicId) ?: 0
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_MC: zoomOutHintCount: $zoomOutHintsCount")

                            // Only two hint kinds are counted for MC topics; zoom-out uses the
                            // same topic-id query as in the normal branch.
                            val totalHintsCount =
                                removeOneHintsCount + zoomOutHintsCount
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_MC: totalHintsCount: $totalHintsCount")
                            items.add(
                                LevelListItem.HeaderItem3(
                                    StatisticsHeaderItem(
                                        titleRes = R.string.total_hints,
                                        itemData = "$totalHintsCount"
                                    )
                                )
                            )
                            // As in the normal branch, each hint row appears only for a non-zero
                            // count, while the total header above is always shown.
                            if (removeOneHintsCount > 0) {
                                items.add(
                                    LevelListItem.RowItem(
                                        StatisticsRowItem(
                                            titleRes = R.string.remove_one_answer_hint,
                                            itemData = "$removeOneHintsCount"
                                        )
                                    )
                                )
                            }
                            if (zoomOutHintsCount > 0) {
                                items.add(
                                    LevelListItem.RowItem(
                                        StatisticsRowItem(
                                            titleRes = R.string.image_zoom_out_hint,
                                            itemData = "$zoomOutHintsCount"
                                        )
                                    )
                                )
                            }
                        }

                        // FTD topics reuse the question counts of the normal branch and add medals
                        // and wrong touches.
                        ETopicType.TYPE_FTD -> {
                            // Total questions
                            val totalQuestionsCount =
                                questionDao.getTopicQuestionCount(
                                    currentDbTypeCode,
                                    topic.topicId
                                ) ?: 0
                            items.add(
                                LevelListItem.HeaderItem3(
                                    StatisticsHeaderItem(
                                        titleRes = R.string.total_questions,
                                        itemData = "$totalQuestionsCount"
                                    )
                                )
                            )
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_FTD: totalQuestions: $totalQuestionsCount")

                            // Solved questions
                            val solvedQuestionsCount =
                                questionDao.getSolvedCount(currentDbTypeCode, topic.topicId) ?: 0
                            items.add(
                                LevelListItem.RowItem(
                                    StatisticsRowItem(
                                        titleRes = R.string.solved,
                                        itemData = "$solvedQuestionsCount"
                                    )
                                )
                            )
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_FTD: totalSolvedQuestions: $solvedQuestionsCount")

                            // Unsolved questions
                            val unsolvedQuestionsCount =
                                questionDao.getUnsolvedCount(currentDbTypeCode, topic.topicId) ?: 0
                            items.add(
                                LevelListItem.RowItem(
                                    StatisticsRowItem(
                                        titleRes = R.string.unsolved,
                                        itemData = "$unsolvedQuestionsCount"
                                    )
                                )
                            )
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_FTD: totalUnsolvedQuestions: $unsolvedQuestionsCount")

                            // Medals count rows
                            // Calculate gold medals count
                            val goldMedalsCount =
                                questionDao.getGoldMedals(currentDbTypeCode, topic.topicId) ?: 0
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_FTD: goldMedalsCount: $goldMedalsCount")

                            // Calculate silver medals count
                            val silverMedalsCount =
                                questionDao.getSilverMedals(currentDbTypeCode, topic.topicId) ?: 0
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_FTD: silverMedalsCount: $silverMedalsCount")

                            // Calculate bronze medals count
                            val bronzeMedalsCount =
                                questionDao.getBronzeMedals(currentDbTypeCode, topic.topicId) ?: 0
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_FTD: bronzeMedalsCount: $bronzeMedalsCount")

                            // The medals header shows the sum of the three tiers; for example, 3
                            // gold, 2 silver and 1 bronze give 6.
                            val totalMedalsCount =
                                goldMedalsCount +
                                        silverMedalsCount +
                                        bronzeMedalsCount
                            items.add(
                                LevelListItem.HeaderItem3(
                                    StatisticsHeaderItem(
                                        titleRes = R.string.medals,
                                        itemData = "$totalMedalsCount"
                                    )
                                )
                            )
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_FTD: totalMedalsCount: $totalMedalsCount")

                            // Unlike the hint rows, all three medal rows are added even when their
                            // count is 0.
                            items.add(
                                LevelListItem.RowItem(
                                    StatisticsRowItem(
                                        titleRes = R.string.gold_medals,
                                        itemData = "$goldMedalsCount"
                                    )
                                )
                            )
                            items.add(
                                LevelListItem.RowItem(
                                    StatisticsRowItem(
                                        titleRes = R.string.silver_medals,
                                        itemData = "$silverMedalsCount"
                                    )
                                )
                            )
                            items.add(
                                LevelListItem.RowItem(
                                    StatisticsRowItem(
                                        titleRes = R.string.bronze_medals,
                                        itemData = "$bronzeMedalsCount"
                                    )
                                )
                            )

                            // Strikes
                            val strikesCount =
                                statisticsDao.getWrongTouches(topic.topicId) ?: 0
                            // The wrong-touch count is read with the topic id alone, like the hint
                            // counts, and is always shown as a header.
                            items.add(
                                LevelListItem.HeaderItem3(
                                    StatisticsHeaderItem(
                                        titleRes = R.string.wrong_touches,
                                        itemData = "$strikesCount"
                                    )
                                )
                            )
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_FTD: strikes: $strikesCount")

                            // Average solving time
                            val solveAvgTime =
                                questionDao.getAvgSolvingTime(
                                    currentDbTypeCode,
                                    topic.topicId
                                ) ?: 0F
                            // FTD uses the same average query as normal topics, not the MC one.
                            val solvingAvgTime = StatisticsFormatTime(
                                nonFormattedTimeStr = R.string.seconds_non_format,
                                timeValue = solveAvgTime.toInt().toString()
                            )
                            items.add(
                                LevelListItem.HeaderItem3(
                                    StatisticsHeaderItem(
                                        titleRes = R.string.average_time_for_solve_question,
                                        itemTime = solvingAvgTime
                                    )
                                )
                            )
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_FTD: avgSolvingTime: $solveAvgTime")

                            // Answer reveal hints counting
                            val answerRevealHintsCount =
                                statisticsDao.getRevealAnswerHints(topic.topicId) ?: 0
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_FTD: revealAnswerHintCount: $answerRevealHintsCount")

                            // Reveal one differences hint counting
                            val revealDiffHintsCount =
                                statisticsDao.getRevealOneDifferenceHints(topic.topicId) ?: 0
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_FTD: revealOneDifferenceCount: $revealDiffHintsCount")

                            // Only reveal-answer and reveal-one-difference hints are counted here,
                            // and their detail rows below again appear only when non-zero.
                            val totalHintsCount =
                                answerRevealHintsCount +
                                        revealDiffHintsCount
                            AppLogger.logDebug("${this.javaClass.simpleName}-> ETopicType.TYPE_FTD: totalHintsCount: $totalHintsCount")
                            items.add(
                                LevelListItem.HeaderItem3(
                                    StatisticsHeaderItem(
                                        titleRes = R.string.total_hints,
                                        itemData = "$totalHintsCount"
                                    )
                                )
                            )
                            if (answerRevealHintsCount > 0) {
                                items.add(
                                    LevelListItem.RowItem(
                                        StatisticsRowItem(
                                            titleRes = R.string.reveal_answer_hint,
                                            itemData = "$answerRevealHintsCount"
                                        )
                                    )
                                )
                            }
                            if (revealDiffHintsCount > 0) {
                                items.add(
                                    LevelListItem.RowItem(
                                        StatisticsRowItem(
                                            titleRes = R.string.reveal_one_difference_hint,
                                            itemData = "$revealDiffHintsCount"
                                        )
                                    )
                                )
                            }
                        }

                        else -> {
                            // CONTINUE
                        }
                    }
                }
            }

            // Empty row
            items.add(
                LevelListItem.HeaderItem3(
                    StatisticsHeaderItem()
                )
            )

            // Calculate spent time
            val time = dataSyncManager.gameTime
            // The time is split as seconds: minutes are what remains after whole hours, and
            // leftover seconds are dropped. For 7500, hours is 7500 / 3600 = 2 and minutes is 300
            // / 60 = 5.
            val minutes = time % 3600 / 60
            val hours = time / 3600
            // The format depends on which part is zero. Under an hour, only minutes show. Whole
            // hours show only hours, so 3600 gives 1 hour. Otherwise both parts show, as 2 hours
            // and 5 minutes for 7500.
            val gameTime = when {
                // The hours check comes first, so a time of 0 or 45 seconds lands here and shows 0
                // minutes rather than 0 hours.
                hours == 0L -> {
                    StatisticsFormatTime(
                        nonFormattedTimeStr = R.string.minutes_non_format,
                        timeValue = minutes.toString()
                    )
                }
                minutes == 0L -> {
                    StatisticsFormatTime(
                        nonFormattedTimeStr = R.string.hours_non_format,
                        timeValue = hours.toString()
                    )
                }
                else -> {
                    // The second part receives minutes as the number itself, while the first part
                    // receives a string.
                    StatisticsFormatTime(
                        nonFormattedTimeStr = R.string.hours_non_format,
                        timeValue = hours.toString(),
                        nonFormattedTimeStr2 = R.string.minutes_non_format,
                        timeValue2 = minutes
                    )
                }
            }
            // Game time and progress come after all topic blocks, below the empty header row.
            items.add(
                LevelListItem.HeaderItem3(
                    StatisticsHeaderItem(
                        titleRes = R.string.game_time,
                        itemTime = gameTime
                    )
                )
            )
            AppLogger.logDebug("${this.javaClass.simpleName}-> gameTime: $gameTime")

            // Calculate percentage of completion
            val percentageComplete = if (totalQuestionsInGame == 0) {
                // With no questions in the game, the percentage is 0 instead of dividing by zero.
                0
            } else {
                // Integer division truncates: combined progress 50 over 200 questions gives 25,
                // and 1 over 3 gives 33.
                totalSolvedQuestionsInGameAndScore * 100 / totalQuestionsInGame
            }
            // The percent sign is appended here, so the whole number shows as, for example, 25%.
            items.add(
                LevelListItem.HeaderItem3(
                    StatisticsHeaderItem(
                        titleRes = R.string.game_progress,
                        itemData = "${percentageComplete}%"
                    )
                )
            )
            AppLogger.logDebug("${this.javaClass.simpleName}-> completePercent: $percentageComplete")

            // The list is sent as one event only after every query has finished, so the screen
            // receives either nothing or the complete list.
            sendChannelEvent(eventChannel, UiState.AfterInit(items))
        }
    }
}
