/*
 * Runs one question screen of a level-based guessing game and reports every UI change as a
 * QuestionEvent through a single channel. init loads the question and its level's questions from
 * the database, then works out the last-question and tutorial flags. The hint, tap, solve and
 * share handlers spend or award coins, log analytics and update the in-memory question. Pausing or
 * solving writes the time spent and the status back through questionDao. The lateinit question is
 * shared by every handler, so init's coroutine must finish before any of them runs; only
 * onFragmentPause checks for this.
 */
package com.pribevel.fragments.questions

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import com.pribevel.dataClasses.HintsDialogData
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.dataClasses.RewardVideoData
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.models.QuestionModel
import com.pribevel.enums.ECountAnimAction
import com.pribevel.enums.EHint
import com.pribevel.enums.ERewardedAdType
import com.pribevel.enums.ESharePlatform
import com.pribevel.enums.ETopicType
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.SoundManager
import com.pribevel.utils.AppLogger
import com.pribevel.utils.ImageScoreCalculator
import com.pribevel.utils.extensions.sendChannelEvent
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Passes its constructor arguments to BaseQuestionViewModel in a different order than it receives
 * them. questionDao, statisticsDao, topicId, levelNum, questionNum and questionStartTime all come
 * from that base class.
 */
class QuestionViewModel(
	analyticsEventsManager: AnalyticsTracker,
	dataSyncManager: DataSyncManager,
	soundManager: SoundManager,
	pribevelDb: PribevelDatabase,
	savedStateHandle: SavedStateHandle
) : BaseQuestionViewModel(dataSyncManager, analyticsEventsManager, soundManager, savedStateHandle, pribevelDb) {
	
	// Properties
	private lateinit var question: QuestionModel
	
	/**
	 * Kept as properties so the handlers below can reach the trackers directly.
	 */
	private val analyticsManager = analyticsEventsManager
	private val soundManager = soundManager
	
	// Events
	private val eventChannel = Channel<QuestionEvent>()
	/**
	 * receiveAsFlow delivers each event to only one collector. Channel() has no buffer by default,
	 * so each send waits until the fragment collects the event.
	 */
	val events = eventChannel.receiveAsFlow()
	
	private var questionList = emptyList<QuestionModel>()
	/**
	 * True when no unsolved question other than the current one is left in the level. In that case
	 * the handlers send NextQuestion instead of navigating to a sibling question.
	 */
	private var lastQuestion = false
	/**
	 * Set only in onQuestionSolved, so InitComplete always reports false.
	 */
	private var bonusAdShown = false
	/**
	 * Set when a bonus ad is offered and cleared once its reward is earned. While it is true,
	 * resuming or navigating first sends HideRewardAd.
	 */
	private var waitingForAd: Boolean = false
	/**
	 * Set in init: a stored interstitial count of 0 gives true, and a count of 1 or more gives
	 * false.
	 */
	private var tutorialQuestion = false
	
	// Public Functions
	fun init() {
		AppLogger.logDebug("${QuestionViewModel::class.java.simpleName}-> init")
		viewModelScope.launch(Dispatchers.IO) {
			sendChannelEvent(this, eventChannel, QuestionEvent.ShowLoader(true))
			// The current question has to be loaded first, because the level query below reads its
			// topicId and levelNum.
			question = questionDao.getQuestion(
				code = getCurrentDbTypeCode(),
				topicId = topicId,
				levelNum = levelNum,
				questionId = questionId
			)
			
			questionList = questionDao.getLevelQuestions(
				code = getCurrentDbTypeCode(),
				topicId = question.topicId,
				levelNum = question.levelNum
			).toList()
			
			// This needs both question and questionList in place, so it cannot run before the two
			// queries.
			updateLastQuestionFlag()
			
			// Check if tutorial question needs show
			val storedInterstitialCount = dataSyncManager.getInterstitialCount()
			tutorialQuestion = storedInterstitialCount < 1
			
			sendChannelEvent(this, eventChannel, QuestionEvent.ShowLoader(false))
			sendChannelEvent(
				this, eventChannel, QuestionEvent.InitComplete(
					question,
					topicType,
					bonusAdShown,
					lastQuestion,
					tutorialQuestion
				)
			)
			// Runs after InitComplete has been sent, so any dialog the base class shows comes
			// after the screen is set up.
			checkDialogs()
		}
	}
	
	fun onFragmentResume() {
		// Always ends with NextQuestion, and hides a pending reward ad before that.
		if (waitingForAd) sendChannelEvent(viewModelScope, eventChannel, QuestionEvent.HideRewardAd)
		sendChannelEvent(viewModelScope, eventChannel, QuestionEvent.NextQuestion)
	}
	
	/**
	 * A false rewardEarned is ignored. waitingForAd is cleared before navigating, so
	 * navigateToNextQuestion does not send HideRewardAd as well.
	 */
	fun onRewardEarned(rewardEarned: Boolean, rewardedCoins: Int) {
		if (rewardEarned) {
			waitingForAd = false
			sendShowCoinsAnimationEvent(rewardedCoins, ECountAnimAction.INCREASE)
			if (lastQuestion) sendChannelEvent(viewModelScope, eventChannel, QuestionEvent.NextQuestion) else navigateToNextQuestion()
		}
	}
	
	override val questionType = QuestionType.NORMAL
	
	// Override Base Functions
	override fun onCleared() {
		super.onCleared()
		AppLogger.logDebug("${QuestionViewModel::class.java.simpleName}-> onCleared")
	}
	
	fun onFragmentPause() {
		// A pause can arrive before init's coroutine has assigned question. Accessing it then
		// would throw.
		if (!::question.isInitialized) return
		
		viewModelScope.launch(Dispatchers.IO) {
			
			// If tutorial question discards letters
			if (tutorialQuestion) {
				// Tutorial letters are blanked before saving, so the tutorial question does not
				// keep its letter layout.
				question.editedRandomLetters = ""
				question.originalRandomLetters = ""
			}
			
			// Solved questions already had their time added in onQuestionSolved. Example: start
			// 10000 ms and end 73500 ms gives 63500 ms, which truncates to 63 s.
			if (question.status != QuestionModel.STATUS_SOLVED) {
				val endTime = System.currentTimeMillis()
				val timeSpent = endTime - questionStartTime
				val timeSpentInSeconds = TimeUnit.MILLISECONDS.toSeconds(timeSpent)
				question.addTime(timeSpentInSeconds)
			}
			
			// The question is saved in every case, which also stores hint flags set in memory by
			// the hint methods.
			questionDao.updateQuestion(question)
		}
	}
	
	// Listeners
	fun onHintClicked(eHint: EHint) {
		
		soundManager.playSound("click")
		
		// Coins are checked before the solved state. With 30 coins and a hint costing 50, the
		// screen reloads even if the question is solved.
		val notEnoughCoins = (dataSyncManager.getCoins() < eHint.rewardAmount)
		
		if (notEnoughCoins) return sendReloadEvent()
		
		if (question.isQuestionSolved) return
		
		soundManager.playSound("hint")
		
		// Only four hints are handled here. TAP is charged through onTapHint instead.
		when (eHint) {
			EHint.REVEAL_ONE_LETTER -> onRevealOneLetterHintClicked()
			EHint.REVEAL_ANSWER -> onRevealAnswerHintClicked()
			EHint.IMAGE_ZOOM_OUT -> onImageZoomOutHintClicked()
			EHint.REMOVE_UNNECESSARY_LETTERS -> onRemoveUnnecessaryLettersHintClicked()
			else -> Unit
		}
	}
	
	fun onHintsButtonClicked() {
		soundManager.playSound("click")
		
		// The topic type is always TYPE_NORMAL here, whatever topicType holds.
		val bundle = bundleOf(
			"hintsDialogData" to HintsDialogData(
				ETopicType.TYPE_NORMAL,
				question.questionImageType,
				question.isZoomOutHintUsed,
				question.isRemoveUnnecessaryLettersHintUsed
			)
		)
		sendChannelEvent(viewModelScope, eventChannel, QuestionEvent.ShowHintsDialog(bundle))
	}
	
	fun onCloseClicked() = sendReloadEvent()
	
	/**
	 * The two coroutines below run independently on IO. The order of OnQuestionSolved and
	 * UpdateMainSharedViewModel is therefore not fixed, and both of them touch the same question
	 * object.
	 */
	fun onQuestionSolved(land: Boolean) {
		
		soundManager.playSound("correct")
		
		// Handle main game-related tasks
		viewModelScope.launch(Dispatchers.IO) {
			
			if (tutorialQuestion) soundManager.playSound("achievement")
			
			// Update counters: solved questions and the bonus-ad cycle
			dataSyncManager.incrementSolvedQuestionsCounter()
			dataSyncManager.incrementAdCycleSolvedQuestionsCounter()
			
			// Determine if a bonus ad should be shown
			bonusAdShown = dataSyncManager.shouldShowRewardedBonusButton()
			// When a bonus is offered, the ad counter is reset and the cycle advanced at once, so
			// the next offer starts a fresh count.
			if (bonusAdShown) {
				waitingForAd = true
				dataSyncManager.resetAdCounter()
				dataSyncManager.advanceAdCycle()
			}
			
			// Reward player
			if (land) {
				val calculatedReward = ImageScoreCalculator.calculateScore(
					question.questionImageType, question.tapPoints.size
				)
				
				dataSyncManager.addCoins(calculatedReward)
				analyticsManager.logEarnVirtualCurrency(
					"question_solved", 20
				)
				sendShowCoinsAnimationEvent(calculatedReward, ECountAnimAction.INCREASE)
			}
			
			// Log event and notify UI
			analyticsManager.logQuestionSolve(question)
			sendChannelEvent(
				viewModelScope,
				eventChannel,
				QuestionEvent.OnQuestionSolved(question, bonusAdShown, lastQuestion)
			)
		}
		
		// Handle question-related tasks
		viewModelScope.launch(Dispatchers.IO) {
			
			// Calculate time spent on the question
			val endTime = System.currentTimeMillis()
			// Example: 125900 ms converts to 125 s, because toSeconds truncates.
			val timeSpentInMillis = endTime - questionStartTime
			val timeSpentInSeconds = TimeUnit.MILLISECONDS.toSeconds(timeSpentInMillis)
			question.addTime(timeSpentInSeconds)
			
			// Update question status and database
			question.status = QuestionModel.STATUS_SOLVED
			// The status is saved with the time, so onFragmentPause will not add time to this
			// question again.
			questionDao.updateQuestion(question)
			
			// Notify UI of update
			sendChannelEvent(
				viewModelScope,
				eventChannel,
				QuestionEvent.UpdateMainSharedViewModel(topicId, levelNum)
			)
		}
	}
	
	fun onTapHint() {
		soundManager.playSound("hint")
		
		viewModelScope.launch(Dispatchers.IO) {
			// Unlike onHintClicked, this method does no coin check before subtracting the tap
			// cost.
			statisticsDao.increaseTapHintCount(question.topicId)
		}
		
		val eHint: EHint = EHint.TAP
		analyticsManager.logSpendVirtualCurrency("tap_hint", amount = eHint.rewardAmount.toDouble())
		dataSyncManager.substractCoins(eHint.rewardAmount)
		sendShowCoinsAnimationEvent(eHint.rewardAmount, ECountAnimAction.DECREASE)
	}
	
	fun onWrongAnswer() {
		soundManager.playSound("wrong")
		sendChannelEvent(viewModelScope, eventChannel, QuestionEvent.WrongAnswer)
	}
	
	fun onShareClicked(eSharePlatform: ESharePlatform) {
		soundManager.playSound("click")
		
		val firebaseEventParamValue = eSharePlatform.eventParamValue
		analyticsManager.logQuestionShare(firebaseEventParamValue, question)
		
		sendChannelEvent(viewModelScope, eventChannel, QuestionEvent.OnShareQuestion(eSharePlatform))
	}
	
	fun onTapFree(tapNum: Int) {
		// tapNum 1 on a tutorial question gives true. Any other tap number, or a non-tutorial
		// question, gives false.
		val shouldStartTutorial = tapNum == 1 && tutorialQuestion
		sendChannelEvent(viewModelScope, eventChannel, QuestionEvent.OnTapFree(tapNum, shouldStartTutorial))
	}
	
	fun onResumeNextQuestion() {
		sendChannelEvent(viewModelScope, eventChannel, QuestionEvent.NextQuestion)
	}
	
	fun onBonusVideoClicked() {
		// Starts a BONUS-type rewarded ad. A reward that arrives later goes to onRewardEarned.
		val rewardVideoData = RewardVideoData(
			ERewardedAdType.BONUS, 120, "question_bonus", "question_extra_coins_video"
		)
		sendChannelEvent(viewModelScope, eventChannel, QuestionEvent.ShowRewardedAd(rewardVideoData))
	}
	
	fun onNextClicked() = navigateToNextQuestion()
	
	/**
	 * Uses the same branching as onRewardEarned, but waitingForAd is left unchanged.
	 */
	fun onNextQuestionRequested() {
		if (lastQuestion) {
			sendChannelEvent(viewModelScope, eventChannel, QuestionEvent.NextQuestion)
		} else {
			navigateToNextQuestion()
		}
	}
	
	// Navigations Functions
	private fun navigateToNextQuestion() {
		if (waitingForAd) sendChannelEvent(viewModelScope, eventChannel, QuestionEvent.HideRewardAd)
		
		// An empty level list ends in NextQuestion, which prevents indexing into an empty list.
		if (questionList.isEmpty()) {
			sendChannelEvent(viewModelScope, eventChannel, QuestionEvent.NextQuestion)
			return
		}
		
		// questionNum is 1-based, so using it directly as a 0-based index picks the question
		// after the current one. A value equal to or past the list size restarts at index 0.
		var newQuestionNum = questionNum // Starting from 1
		// Example with 5 questions: questionNum 2 gives index 2, the third question, and
		// questionNum 5 wraps to index 0.
		if (newQuestionNum >= questionList.size) newQuestionNum = 0
		
		// Skip solved questions
		var currentQuestion = questionList[newQuestionNum]
		// Moves forward through solved questions, wrapping to 0 at the end of the list.
		while (currentQuestion.status == QuestionModel.STATUS_SOLVED) {
			newQuestionNum++
			if (newQuestionNum >= questionList.size) newQuestionNum = 0
			currentQuestion = questionList[newQuestionNum]
		}
		
		analyticsManager.logQuestionOpen(
			currentQuestion.topicId, currentQuestion.levelNum, currentQuestion.questionId
		)
		
		val questionArgs =
			QuestionArgs(
				topicId,
				topicType,
				topicTitle,
				levelNum,
				totalQuestions,
				currentQuestion.questionId,
				newQuestionNum + 1
			)
		// The fragment navigates to itself with new arguments, so a fresh screen loads the chosen
		// question.
		val action = QuestionFragmentDirections.actionQuestionFragmentSelf(questionArgs)
		sendChannelEvent(viewModelScope, eventChannel, QuestionEvent.NavigateToNextQuestion(action))
	}
	
	// Private Functions
	private fun onRevealOneLetterHintClicked() {
		viewModelScope.launch(Dispatchers.IO) {
			// The statistics counter is updated in the background, while coins are subtracted
			// immediately on the calling thread.
			statisticsDao.increaseRevealLetterHintCount(question.topicId)
		}
		
		val eHint: EHint = EHint.REVEAL_ONE_LETTER
		analyticsManager.logSpendVirtualCurrency("reveal_letter_hint", amount = eHint.rewardAmount.toDouble())
		dataSyncManager.substractCoins(eHint.rewardAmount)
		sendChannelEvent(viewModelScope, eventChannel, QuestionEvent.RevealOneLetter)
		sendShowCoinsAnimationEvent(eHint.rewardAmount, ECountAnimAction.DECREASE)
	}
	
	private fun onRevealAnswerHintClicked() {
		viewModelScope.launch(Dispatchers.IO) {
			statisticsDao.increaseRevealAnswerHintCount(question.topicId)
		}
		
		val eHint: EHint = EHint.REVEAL_ANSWER
		analyticsManager.logSpendVirtualCurrency("reveal_answer_hint", amount = eHint.rewardAmount.toDouble())
		dataSyncManager.substractCoins(eHint.rewardAmount)
		sendChannelEvent(viewModelScope, eventChannel, QuestionEvent.RevealAnswer)
		sendShowCoinsAnimationEvent(eHint.rewardAmount, ECountAnimAction.DECREASE)
	}
	
	private fun onImageZoomOutHintClicked() {
		viewModelScope.launch(Dispatchers.IO) {
			statisticsDao.increaseZoomOutHintCount(question.topicId)
		}
		
		// This flag only changes the in-memory model. It reaches the database when the question is
		// saved on pause or solve.
		question.isZoomOutHintUsed = true
		
		val eHint: EHint = EHint.IMAGE_ZOOM_OUT
		analyticsManager.logSpendVirtualCurrency("zoom_out_hint", amount = eHint.rewardAmount.toDouble())
		dataSyncManager.substractCoins(eHint.rewardAmount)
		
		// Let the dialog close before the zoom out animation starts
		viewModelScope.launch {
			// viewModelScope runs on the main dispatcher, so this 500 ms delay does not block. The
			// coin animation is also sent after the delay.
			delay(500L)
			sendChannelEvent(this, eventChannel, QuestionEvent.ZoomOutAnimation)
			sendShowCoinsAnimationEvent(EHint.IMAGE_ZOOM_OUT.rewardAmount, ECountAnimAction.DECREASE)
		}
	}
	
	private fun onRemoveUnnecessaryLettersHintClicked() {
		viewModelScope.launch(Dispatchers.IO) {
			statisticsDao.increaseRemoveLettersHintCount(question.topicId)
		}
		
		question.isRemoveUnnecessaryLettersHintUsed = true
		
		val eHint: EHint = EHint.REMOVE_UNNECESSARY_LETTERS
		analyticsManager.logSpendVirtualCurrency(
			"remove_unnecessary_letters_hint", amount = eHint.rewardAmount.toDouble()
		)
		dataSyncManager.substractCoins(eHint.rewardAmount)
		sendChannelEvent(viewModelScope, eventChannel, QuestionEvent.RemoveUnnecessaryLetters)
		sendShowCoinsAnimationEvent(eHint.rewardAmount, ECountAnimAction.DECREASE)
	}
	
	private fun updateLastQuestionFlag() {
		
		// Keep only the unsolved questions
		val filteredQuestions = questionList.filter { !(it.isQuestionSolved) }
		
		// Check if the current question is the last one to be solved
		lastQuestion = filteredQuestions.isEmpty() || (filteredQuestions.size == 1 && filteredQuestions.first().questionId == question.questionId)
	}
	
	/**
	 * The events the fragment collects from events. Each one maps to one UI action.
	 */
	sealed class QuestionEvent {
		/**
		 * The flags are copied at send time. Later changes to bonusAdShown or lastQuestion do not
		 * update an event that was already sent.
		 */
		data class InitComplete(
			val questionModel: QuestionModel,
			val topicType: ETopicType,
			val shouldShowBonusAdButton: Boolean,
			val isLastQuestionInLevelOrAllSolved: Boolean,
			val isTutorialQuestion: Boolean
		) : QuestionEvent()
		
		object RevealAnswer : QuestionEvent()
		
		data class OnTapFree(val tapNum: Int, val shouldStartTutorial: Boolean) : QuestionEvent()
		
		data class OnQuestionSolved(
			val questionModel: QuestionModel,
			val shouldShowBonusAdButton: Boolean,
			val isLastQuestionInLevelOrAllSolved: Boolean
		) : QuestionEvent()
		
		object RevealOneLetter : QuestionEvent()
		
		data class OnShareQuestion(val eSharePlatform: ESharePlatform) : QuestionEvent()
		
		object RemoveUnnecessaryLetters : QuestionEvent()
		
		/**
		 * Carries the topic and level so the shared screen can refresh the progress of that level.
		 */
		data class UpdateMainSharedViewModel(val topicId: Int, val levelNum: Int) : QuestionEvent()
		
		data class ShowHintsDialog(val args: Bundle) : QuestionEvent()
		
		data class NavigateToNextQuestion(val action: NavDirections) : QuestionEvent()
		
		data class ShowRewardedAd(val rewardVideoData: RewardVideoData) : QuestionEvent()
		
		object ZoomOutAnimation : QuestionEvent()
		
		data class ShowLoader(val shouldShow: Boolean) : QuestionEvent()
		
		object WrongAnswer : QuestionEvent()
		
		/**
		 * Sent when no sibling question is opened: on resume, on an empty list, or when
		 * lastQuestion is true.
		 */
		object NextQuestion : QuestionEvent()
		
		/**
		 * Sent before navigating or on resume whenever a bonus ad is still awaited.
		 */
		object HideRewardAd : QuestionEvent()
	}
}
