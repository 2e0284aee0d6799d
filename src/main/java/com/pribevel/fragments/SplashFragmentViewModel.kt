/*
 * Drives the splash screen: on creation it checks connectivity, then on a main-thread scope
 * configures remote config and pulls app-wide settings and quiz content from Firestore, merging
 * topics, questions and per-level totals into the Room database. A separate IO scope runs a
 * timeout that races the download, and whichever finishes first calls
 * navigateToMainActivityOrShowError, which cancels both scopes and decides by what is stored
 * locally. If the local database has a positive version for the current type and holds questions,
 * navigateForward rebuilds a back stack toward the first question of the first stored topic;
 * otherwise an error state is sent. Every outcome reaches the fragment as a SplashState event
 * through navigationFlow.
 */
package com.pribevel.fragments

import android.util.Pair
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.pribevel.dataClasses.NavigateAction
import com.pribevel.dataClasses.QuestionArgs
import com.pribevel.db.DbKeys
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.models.LevelModel
import com.pribevel.db.models.PointModel
import com.pribevel.db.models.QuestionModel
import com.pribevel.db.models.StatisticsModel
import com.pribevel.db.models.TopicModel
import com.pribevel.enums.EKeyboardSpecialChar
import com.pribevel.enums.ETopicType
import com.pribevel.fragments.levels.LevelsFragmentDirections
import com.pribevel.fragments.levels.LevelsMcFragmentDirections
import com.pribevel.fragments.main.MainFragmentDirections
import com.pribevel.fragments.questions.AllQuestionsFragmentDirections
import com.pribevel.fragments.topics.TopicsFragmentDirections
import com.pribevel.helpers.MigrationHelper
import com.pribevel.managers.adsManager.AdsManager
import com.pribevel.picsquiz.R
import com.pribevel.remote.firestore.RemoteAppConfig
import com.pribevel.remote.firestore.QuizQuestion
import com.pribevel.remote.firestore.QuizContent
import com.pribevel.remote.firestore.RemoteTopic
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataStoreManager
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.DeviceHelper
import com.pribevel.sync.ImagesManager
import com.pribevel.sync.PreferencesManager
import com.pribevel.sync.RemoteConfigManager
import com.pribevel.utils.AppLogger
import com.pribevel.utils.extensions.getTopicTitle
import com.pribevel.utils.extensions.sendChannelEvent
import com.pribevel.utils.AppUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.tasks.await

/**
 * Creating an instance starts the data flow at once through init. currentDbTypeCode, not declared
 * in this class, selects which content type the version checks, reads and writes apply to.
 */
class SplashFragmentViewModel(
    pribevelDb: PribevelDatabase,
    private val utilsManager: DeviceHelper,
    private val preferencesManager: PreferencesManager,
    dataSyncManager: DataSyncManager,
    private val remoteConfigManager: RemoteConfigManager,
    private val dataStoreManager: DataStoreManager,
    adsManager: AdsManager,
    private val migrationHelper: MigrationHelper,
    private val analyticsEventsManager: AnalyticsTracker,
    private val imagesManager: ImagesManager
) : BaseViewModel(dataSyncManager) {

    /**
     * Guards startDownloadingData against a second concurrent run; it is set when a download
     * starts and cleared only in navigateToMainActivityOrShowError.
     */
    private var isDownloading = false

    /**
     * Set when a download attempt starts and read by navigateForward to log how long the splash
     * took.
     */
    private var startTime = 0L

    /**
     * Hosts only the timeout coroutine. It is a var because a cancelled scope cannot start new
     * work, so startDownloadingData replaces it on every attempt.
     */
    private var splashScope: CoroutineScope = CoroutineScope(Job() + Dispatchers.IO)

    /**
     * Runs the download sequence on the main dispatcher; the Firestore and remote config tasks are
     * awaited by suspending, not blocking, and this scope is replaced together with splashScope on
     * each attempt.
     */
    private var dataScope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * A rendezvous channel: each send suspends until the fragment collects the event, and
     * receiveAsFlow hands every event to just one collector, so a consumed event is not replayed.
     */
    private val navigationChannel = Channel<SplashState>()
    val navigationFlow = navigationChannel.receiveAsFlow()

    /**
     * DAOs are taken once from the database; most queries below also pass currentDbTypeCode.
     */
    private val questionDao = pribevelDb.questionDao()
    private val levelDao = pribevelDb.levelDao()
    private val topicDao = pribevelDb.topicDao()
    private val statisticsDao = pribevelDb.statisticsDao()

    /**
     * Starting in init means the first attempt runs as soon as the view model is created; the
     * public startInitDataFlow can be called again to retry.
     */
    init {
        startInitDataFlow()
    }

    /**
     * Local readiness test used when the splash ends: a positive stored version shows a download
     * completed at least once, and the question check covers a database that has the version but
     * no rows. If either fails, the error state is sent instead of navigating.
     */
    private suspend fun canNavigateToMainActivity(): Boolean {
        if (!isDbTypeVersionNotZero()) return false
        return hasRoomQuestions()
    }

    /**
     * Cancelling both scopes stops the timeout and any running download. The exception message is
     * the cause string, which logCancellation recognises, so the resulting cancellation is logged
     * as expected rather than as an error.
     */
    private fun cancelSplashScope(cancelReason: NavigationCause) {
        AppLogger.logDebug("SplashViewModel-> cancelSplashScope")
        splashScope.cancel(CancellationException(cancelReason.cause))
        dataScope.cancel(CancellationException(cancelReason.cause))
    }

    /**
     * Decides whether question data must be fetched and returns that flag together with the server
     * version to store after a fetch. The server version defaults to 1 when no dbInfo entry
     * matches currentDbTypeCode; if several match, the last one wins.
     */
    private suspend fun checkIfNeedVersionUpdate(appConfig: RemoteAppConfig): Pair<Boolean, Int> {
        val currentDbVersion = dataSyncManager.getDbTypeVersion(currentDbTypeCode)
        var serverDbVersion = 1
        appConfig.dbInfo.forEach {
            if (it.code == currentDbTypeCode) {
                serverDbVersion = it.version
            }
        }

        AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> checkIfNeedVersionUpdate: dbTypeCode:$currentDbTypeCode, currentVersion: $currentDbVersion, serverVersion: $serverDbVersion", true)

        val hasRoomQuestions = hasRoomQuestions()
        AppLogger.logDebug("${this::class.java.simpleName}-> checkIfNeedVersionUpdate: hasRoomQuestions: $hasRoomQuestions", true)

        val shouldReDownloadDataAfterJune21Bug =
            preferencesManager.getShouldReDownloadDataAfterJune21Bug(currentDbTypeCode)
        AppLogger.logDebug("${this::class.java.simpleName}-> checkIfNeedVersionUpdate: shouldReDownloadDataAfterJune21Bug: $shouldReDownloadDataAfterJune21Bug", true)

        // True when the server version is not above the stored one. Examples: stored 3, server 4
        // gives false, so an update is needed; stored 5, server 5 gives true.
        val serverVersionHigherOrSameAsDb = serverDbVersion <= currentDbVersion
        // The fetch is skipped only when all three hold: server not newer, questions present and
        // re-download flag clear. A fresh install has stored version 0 and no questions, so it
        // always fetches; stored 5, server 5, questions present but the flag set still fetches.
        val needVersionUpdate =
            !(serverVersionHigherOrSameAsDb && hasRoomQuestions && !shouldReDownloadDataAfterJune21Bug)

        AppLogger.logDebug("${this::class.java.simpleName}-> checkIfNeedVersionUpdate: needVersionUpdate: $needVersionUpdate", true)

        // android.util.Pair is destructured at the call site through the androidx component1 and
        // component2 imports.
        return Pair(needVersionUpdate, serverDbVersion)
    }

    /**
     * Reads the General/generalData document, then saves app settings and, when
     * checkIfNeedVersionUpdate says so, the quiz content. A missing document, or one that does not
     * map to RemoteAppConfig, returns early without touching the database. Errors thrown by await
     * propagate to the caller in startDownloadingData, which logs them.
     */
    internal suspend fun downloadFirestoreGameData() {
        AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> downloadFirestoreGameData Start", true)
        val totalTime = System.currentTimeMillis()

        val firestoreInstance = FirebaseFirestore.getInstance()
        val appConfigCollection = firestoreInstance.collection("General")
        val appConfigDocument = appConfigCollection.document("generalData").get().await()
        val appConfigSnapshot = appConfigDocument

        if (appConfigSnapshot == null || !appConfigSnapshot.exists()) {
            AppLogger.logDebug("${this::class.java.simpleName}-> downloadFirestoreGameData: generalData Document is not exists", true)
            AppLogger.logDebug(
                "${this::class.java.simpleName}-> downloadFirestoreGameData: ---------- TOTAL TIME ---------- ${(System.currentTimeMillis() - totalTime)}",
                true
            )
            return
        }

        val appConfig = appConfigDocument.toObject(RemoteAppConfig::class.java)

        if (appConfig == null) {
            AppLogger.logDebug("${this::class.java.simpleName}-> downloadFirestoreGameData: GeneralData object is null", true)
            AppLogger.logDebug(
                "${this::class.java.simpleName}-> downloadFirestoreGameData: ---------- TOTAL TIME ---------- ${(System.currentTimeMillis() - totalTime)}",
                true
            )
            return
        }

        // When the installed app is below the server minimum, the update event is sent and both
        // scopes are cancelled. The download job then completes cancelled, so its completion
        // handler does not navigate, and nothing is written to the database.
        if (AppUtils.isVersionBelow(appConfig.androidMinAppVersion)) {
            viewModelScope.sendChannelEvent(navigationChannel, SplashState.AppUpdateRequired)
            cancelSplashScope(NavigationCause.APP_MUST_UPDATE)
            return
        }

        // Settings are saved before the version check, so they refresh on every successful config
        // read even when no question data is fetched.
        saveGeneralDataToRoom(appConfig)

        val (shouldFetchQuestionData, serverDbVersion) = checkIfNeedVersionUpdate(appConfig)
        AppLogger.logDebug("${this::class.java.simpleName}-> downloadFirestoreGameData: shouldFetchQuestionsData: $shouldFetchQuestionData", true)

        if (shouldFetchQuestionData) {
            fetchQuestionData(serverDbVersion)
        }

        AppLogger.logDebug(
            "${this::class.java.simpleName}-> downloadFirestoreGameData: ---------- TOTAL TIME ---------- ${(System.currentTimeMillis() - totalTime)}",
            true
        )
    }

    /**
     * Loads the document named data- followed by currentDbTypeCode and writes its topics, then its
     * questions. Topics go first because saveQuestionsDataToRoom reads each topic back from Room
     * to store its question total. The stored version and the re-download flag are updated last,
     * so if a save throws they keep their old values and the next launch fetches again.
     */
    private suspend fun fetchQuestionData(serverDbVersion: Int) {
        AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> fetchQuestionData Start", true)

        val firestoreInstance = FirebaseFirestore.getInstance()

        val databaseFileMame = "data-$currentDbTypeCode"
        val dataRef =
            firestoreInstance.collection("General").document(databaseFileMame).get().await()
        val dataSnapshot = dataRef

        if (dataSnapshot == null || !dataSnapshot.exists()) {
            AppLogger.logDebug("${this::class.java.simpleName}-> fetchQuestionData: Error - $databaseFileMame Document is not exists", true)
            return
        }

        val databaseData = dataRef.toObject(QuizContent::class.java)

        if (databaseData == null) {
            AppLogger.logDebug("${this::class.java.simpleName}-> fetchQuestionData: Error - DatabaseData object is null", true)
            return
        }

        saveTopicsDataToRoom(databaseData)
        saveQuestionsDataToRoom(databaseData)

        // Checked before setDbTypeVersion overwrites it: a stored version of 0 marks the first
        // complete download for this type, which triggers the start analytics event and the images
        // manager's first-entrance hook.
        if (dataSyncManager.getDbTypeVersion(currentDbTypeCode) == 0) {
            analyticsEventsManager.logDbTypeStart()
            imagesManager.onFirstEntranceAfterSplash()
        }

        dataSyncManager.setDbTypeVersion(currentDbTypeCode, serverDbVersion)
        // Clearing the flag after both saves succeed means checkIfNeedVersionUpdate no longer
        // forces a fetch for this type on its account.
        preferencesManager.setShouldReDownloadDataAfterJune21Bug(false, currentDbTypeCode)
    }

    /**
     * Cancellations carrying one of the NavigationCause messages are expected; any other exception is
     * reported as an error.
     */
    internal fun logCancellation(cance: Exception, fName: String) {
        if (NavigationCause.isValidCause(cance.message)) {
            AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> $fName: CancellationException: ${cance.message}", true)
        } else AppLogger.logError(cance, "${SplashFragmentViewModel::class.java.simpleName}-> $fName: CancellationException: ${cance.message}")
    }

    /**
     * Applies fetch settings and in-app defaults before fetching, so configuration values come
     * from the defaults if the fetch does not deliver. The minimum fetch interval comes from
     * remoteConfigManager.getInterstitialDelay, and each fetch is limited to 4 seconds. Exceptions
     * from await are not caught here and reach the caller.
     */
    internal suspend fun initRemoteConfigManager() {
        AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> initRemoteConfigManager Start")
        val totalTime = System.currentTimeMillis()
        val remoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = remoteConfigManager.getInterstitialDelay()
            fetchTimeoutInSeconds = 4L
        }
        remoteConfig.setConfigSettingsAsync(configSettings).await()

        val defaults = remoteConfigManager.getDefaults()
        remoteConfig.setDefaultsAsync(defaults).await()

        // The result is only logged; neither outcome changes the flow that follows.
        val fetchSuccess = remoteConfig.fetchAndActivate().await()
        if (fetchSuccess) AppLogger.logDebug("${this::class.java.simpleName}-> initRemoteConfigManager: Success", true)
        else AppLogger.logDebug("${this::class.java.simpleName}-> initRemoteConfigManager: Failure", true)

        AppLogger.logDebug(
            "${this::class.java.simpleName}-> initRemoteConfigManager: ---------- TOTAL TIME ---------- ${(System.currentTimeMillis() - totalTime)}",
            true
        )
    }

    /**
     * Reads the stored version for currentDbTypeCode; any value of 0 or below counts as never
     * downloaded.
     */
    private suspend fun isDbTypeVersionNotZero(): Boolean {
        val isDbTypeVersionNotZero = dataSyncManager.getDbTypeVersion(currentDbTypeCode) > 0
        AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> isDbTypeVersionNotZero: $isDbTypeVersionNotZero")
        return isDbTypeVersionNotZero
    }

    /**
     * The call passes no type code, unlike the other question queries here.
     */
    private suspend fun hasRoomQuestions(): Boolean = questionDao.hasQuestions()

    /**
     * Chooses where the app opens and sends it as a NavigateForward event. Until the welcome has
     * been shown, and whenever there are no topics or no first question for the chosen topic, it
     * goes to the main screen; otherwise it builds the list of NavigateAction steps that recreates
     * the back stack from the splash down to a question screen.
     */
    private fun navigateForward() {
        val totalSplashTime = System.currentTimeMillis() - startTime
        AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> ************ TOTAL SPLASH TIME - $totalSplashTime ************", true)

        viewModelScope.launch(Dispatchers.Main) {
            if (!dataSyncManager.isWelcomeShown()) {
                this.sendChannelEvent(
                    navigationChannel,
                    SplashState.NavigateForward(SplashFragment.Destination.MAIN)
                )
                return@launch
            }

            // Recorded once the welcome has been shown and before the topic lookup, so it is set
            // even when the flow then falls back to the main screen.
            dataStoreManager.setUserEnteredGame(true)
            val dbTypeTopics = topicDao.getTopics(currentDbTypeCode)
            if (dbTypeTopics.isNullOrEmpty()) {
                this.sendChannelEvent(
                    navigationChannel,
                    SplashState.NavigateForward(SplashFragment.Destination.MAIN)
                )
                return@launch
            }

            // The first topic in the DAO's result is the one resumed; which topic that is depends
            // on the order of the getTopics query.
            val lastTopicByDate = dbTypeTopics.first()

            val firstQuestion =
                questionDao.getFirstQuestion(currentDbTypeCode, lastTopicByDate.topicId) ?: run {
                    this.sendChannelEvent(
                        navigationChannel,
                        SplashState.NavigateForward(SplashFragment.Destination.MAIN)
                    )
                    return@launch
                }

            // A null count is treated as no solved questions in that level.
            val levelSolvedQuestions = questionDao.getSolvedQuestionsCount(currentDbTypeCode, firstQuestion.topicId, firstQuestion.levelNum) ?: 0

            // The same argument bundle is passed to every direction below, so each screen in the
            // rebuilt stack opens on the same topic, level and question.
            val args = QuestionArgs(
                lastTopicByDate.topicId,
                lastTopicByDate.topicType,
                lastTopicByDate.getTopicTitle(),
                firstQuestion.levelNum,
                levelSolvedQuestions,
                firstQuestion.questionId,
                1
            )

            // Each NavigateAction pairs a direction with the destination id it starts from, and
            // the list runs in navigation order. Example: a single normal topic gives four steps,
            // splash to main, main to levels, levels to all questions, all questions to question;
            // with two or more topics a main-to-topics step is inserted and levels is reached from
            // topics, giving five.
            val navigateActions = ArrayList<NavigateAction>()
            navigateActions.add(
                NavigateAction(
                    SplashFragmentDirections.Companion.toMainFragment(),
                    R.id.splashFragment
                )
            )
            // The topics screen is placed on the stack only when there is more than one topic;
            // with one topic the levels screen is reached straight from main.
            if (dbTypeTopics.size > 1) navigateActions.add(
                NavigateAction(
                    MainFragmentDirections.toTopicsFragment(),
                    R.id.mainFragment
                )
            )

            // The when is used as a value, so every ETopicType needs a branch and adding a type
            // without one will not compile. The branches differ in the final screens and in
            // analytics: the normal branch logs no question open, while the other two do.
            val eNavigateTo: SplashFragment.Destination = when (lastTopicByDate.topicType) {
                ETopicType.TYPE_NORMAL -> {
                    if (dbTypeTopics.size > 1) navigateActions.add(
                        NavigateAction(
                            TopicsFragmentDirections.actionToLevelsFragment(args),
                            R.id.topicsFragment
                        )
                    )
                    else navigateActions.add(
                        NavigateAction(
                            MainFragmentDirections.toLevelsFragment(args),
                            R.id.mainFragment
                        )
                    )
                    navigateActions.add(
                        NavigateAction(
                            LevelsFragmentDirections.toAllQuestionsFragment(args),
                            R.id.levelsFragment
                        )
                    )
                    // The levels screen reaches a question through the all-questions screen.
                    navigateActions.add(
                        NavigateAction(
                            AllQuestionsFragmentDirections.actionAllQuestionsFragmentToQuestionFragment(args),
                            R.id.allQuestionsFragment
                        )
                    )
                    // These calls mark the topic and level as started and opened, as they would be
                    // had the user navigated there.
                    analyticsEventsManager.logTopicStart(lastTopicByDate.topicId)
                    analyticsEventsManager.logTopicOpen(lastTopicByDate.topicId)
                    analyticsEventsManager.logLevelStart(
                        lastTopicByDate.topicId,
                        firstQuestion.levelNum
                    )
                    analyticsEventsManager.logLevelOpen(
                        lastTopicByDate.topicId,
                        firstQuestion.levelNum
                    )
                    SplashFragment.Destination.QUESTION
                }

                ETopicType.TYPE_MC -> {
                    if (dbTypeTopics.size > 1) navigateActions.add(
                        NavigateAction(
                            TopicsFragmentDirections.actionToLevelsMcFragment(args),
                            R.id.topicsFragment
                        )
                    )
                    else navigateActions.add(
                        NavigateAction(
                            MainFragmentDirections.toLevelsMcFragment(args),
                            R.id.mainFragment
                        )
                    )
                    // Multiple-choice levels have their own levels screen that leads straight to
                    // the question with no all-questions step, so this path is one step shorter
                    // than the normal one.
                    navigateActions.add(
                        NavigateAction(
                            LevelsMcFragmentDirections.toQuestionMcFragment(args),
                            R.id.levelsMcFragment
                        )
                    )
                    analyticsEventsManager.logTopicStart(lastTopicByDate.topicId)
                    analyticsEventsManager.logTopicOpen(lastTopicByDate.topicId)
                    analyticsEventsManager.logLevelStart(
                        lastTopicByDate.topicId,
                        firstQuestion.levelNum
                    )
                    analyticsEventsManager.logLevelOpen(
                        lastTopicByDate.topicId,
                        firstQuestion.levelNum
                    )
                    analyticsEventsManager.logQuestionOpen(
                        lastTopicByDate.topicId,
                        firstQuestion.levelNum,
                        firstQuestion.questionId
                    )
                    SplashFragment.Destination.QUESTION_MC
                }

                // FTD topics share the normal levels and all-questions screens and differ only in
                // the last step, which enters the FTD navigation graph.
                ETopicType.TYPE_FTD -> {
                    if (dbTypeTopics.size > 1) navigateActions.add(
                        NavigateAction(
                            TopicsFragmentDirections.actionToLevelsFragment(args),
                            R.id.topicsFragment
                        )
                    )
                    else navigateActions.add(
                        NavigateAction(
                            MainFragmentDirections.toLevelsFragment(args),
                            R.id.mainFragment
                        )
                    )
                    navigateActions.add(
                        NavigateAction(
                            LevelsFragmentDirections.toAllQuestionsFragment(args),
                            R.id.levelsFragment
                        )
                    )
                    navigateActions.add(
                        NavigateAction(
                            AllQuestionsFragmentDirections.actionAllQuestionsFragmentToNavFtd(args),
                            R.id.allQuestionsFragment
                        )
                    )
                    analyticsEventsManager.logTopicStart(lastTopicByDate.topicId)
                    analyticsEventsManager.logTopicOpen(lastTopicByDate.topicId)
                    analyticsEventsManager.logLevelStart(
                        lastTopicByDate.topicId,
                        firstQuestion.levelNum
                    )
                    analyticsEventsManager.logLevelOpen(
                        lastTopicByDate.topicId,
                        firstQuestion.levelNum
                    )
                    analyticsEventsManager.logQuestionOpen(
                        lastTopicByDate.topicId,
                        firstQuestion.levelNum,
                        firstQuestion.questionId
                    )
                    SplashFragment.Destination.QUESTION_FTD
                }
            }

            // Sent from inside this viewModelScope coroutine, so it still goes out after the
            // splash scopes have been cancelled.
            this.sendChannelEvent(
                navigationChannel,
                SplashState.NavigateForward(
                    eNavigateTo,
                    lastTopicByDate.topicId,
                    firstQuestion.levelNum,
                    navigateActions
                )
            )
        }
    }

    /**
     * Shared exit for the offline branch, normal completion of the download job and the timeout.
     * It cancels both splash scopes first, so whichever of download and timeout arrives first
     * stops the other. It then decides on local data alone: a device that is offline but
     * downloaded earlier still navigates forward, while an empty database receives the given error
     * state.
     */
    private fun navigateToMainActivityOrShowError(error: SplashState) {
        AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> navigateToMainActivityOrShowError")
        // Cleared here so a later startInitDataFlow call, such as a retry after an error, can
        // start a new download.
        isDownloading = false
        cancelSplashScope(NavigationCause.NAVIGATE_OR_ERROR)

        // Launched on viewModelScope because the splash scopes were just cancelled; when the
        // timeout triggers this, the calling coroutine itself belongs to the cancelled
        // splashScope.
        viewModelScope.launch(Dispatchers.Main) {
            if (canNavigateToMainActivity()) navigateForward()
            else this.sendChannelEvent(navigationChannel, error)
        }
    }

    /**
     * Copies the social account names, page id and privacy policy URL from the config document
     * into dataSyncManager.
     */
    private suspend fun saveGeneralDataToRoom(appConfig: RemoteAppConfig) {
        AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> saveGeneralDataToRoom Start", true)
        dataSyncManager.setIgUsername(appConfig.igUsername)
        dataSyncManager.setFbPageId(appConfig.fbId)
        dataSyncManager.setTiktokUsername(appConfig.ttUsername)
        dataSyncManager.setPrivacyPolicyUrl(appConfig.privacyPolicyUrl)
    }

    /**
     * Merges the downloaded questions into Room and derives per-level and per-topic question
     * counts in one pass over the questions sorted by topic and level. Existing questions and
     * levels are looked up by DbKeys and updated in place; new ones are created. All lists are
     * written at the end, so each DAO receives one batch.
     */
    private suspend fun saveQuestionsDataToRoom(databaseData: QuizContent) {
        AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> saveQuestionsDataToRoom Start", true)
        val totalTime = System.currentTimeMillis()
        // topicId and levelNum hold the topic and level of the previous question, while
        // questionsInLevel and questionsInTopic count the questions seen in the level and topic
        // still open. They start at topic 1, level 1 with zero counts.
        var topicId = 1
        var levelNum = 1
        val questionsFsList = databaseData.questions
        val topicsFsList = databaseData.topics

        var questionsInLevel = 0
        var questionsInTopic = 0

        // SORTING QUESTIONS BY: TOPIC-FIELD (asc) -> LEVEL_NUM (asc)
        val comparator = compareBy<QuizQuestion>({ it.topicId }, { it.levelNum })
        // Sorts the downloaded list in place. The boundary checks in the loop depend on this
        // order, and because sortWith is stable, questions with the same topic and level keep
        // their download order.
        questionsFsList.sortWith(comparator)

        // DATABASE LISTS
        val roomTopicsList = mutableListOf<TopicModel>()
        val roomLevelsList = mutableListOf<LevelModel>()
        val roomQuestionsList = mutableListOf<QuestionModel>()

        // ROOM MAPS
        val currentQuestionsRoomMap = mutableMapOf<Any, QuestionModel>()
        val currentLevelsRoomMap = mutableMapOf<Any, LevelModel>()

        // FireStoreTopics MAPS
        val fsTopicsMap = LinkedHashMap<Int, RemoteTopic>()

        val shouldReDownloadDataAfterJune21Bug =
            preferencesManager.getShouldReDownloadDataAfterJune21Bug(currentDbTypeCode)
        // Read once before any writes; fetchQuestionData clears it only after this method returns
        // without throwing.
        if (shouldReDownloadDataAfterJune21Bug) {
            analyticsEventsManager.logJune21BugFix("started")
            analyticsEventsManager.logCustomEvent("june_21_bug_fix_started")

            AppLogger.logDebug("${this::class.java.simpleName}-> shouldReDownloadDataAfterJune21Bug: started", true)
        }

        // QUESTIONS
        val currentQuestionsInRoomList = questionDao.getQuestions(currentDbTypeCode)
        AppLogger.logDebug("${this::class.java.simpleName}-> saveQuestionDataToRoom: currentQuestionsInRoomCount: ${currentQuestionsInRoomList.size}", true)
        // Matching below relies on getQuestionKey and getFsQuestionKey producing equal keys for
        // the same topic and question; a key not found means the question is new.
        currentQuestionsInRoomList.forEach {
            val key = DbKeys.getQuestionKey(it.topicId, it.questionId)
            currentQuestionsRoomMap[key] = it
        }
        // LEVELS
        val currentLevelsInRoomList = levelDao.getLevels(currentDbTypeCode)
        AppLogger.logDebug("${this::class.java.simpleName}-> saveQuestionDataToRoom: currentLevelsInRoomCount: ${currentLevelsInRoomList.size}", true)
        // Stored levels are indexed by topic and level so saveLevelTotals updates them rather than
        // creating new level objects.
        currentLevelsInRoomList.forEach {
            val key = DbKeys.getLevelKey(it.topicId, it.levelNum)
            currentLevelsRoomMap[key] = it
        }

        // Used to skip questions whose topic is not in the download and to read each topic's
        // folder and type; a duplicate topicId keeps the last entry.
        topicsFsList.forEach { fsTopic ->
            fsTopicsMap[fsTopic.topicId] = fsTopic
        }
        AppLogger.logDebug(
            "${this::class.java.simpleName}-> saveQuestionDataToRoom: fsTopics LIST TO MAP: fsTopicMapSize: ${fsTopicsMap.size}",
            true
        )

        // Writes the level that the counts gathered so far close.
        fun saveLevelTotals() {
            // Counts the questions in earlier levels of the same topic. Example: with two
            // questions in level 1 and three in level 2, closing level 2 gives 5 minus 3, so 2.
            val questionsUntilLevel = questionsInTopic - questionsInLevel

            val oldLevelModel = currentLevelsRoomMap[DbKeys.getLevelKey(topicId, levelNum)]
            // An existing level object is reused with only the two counts changed; otherwise a new
            // one is built for the current type.
            val roomLevelModel = oldLevelModel?.apply {
                this.questionsUntilLevel = questionsUntilLevel
                totalNumberOfQuestions = questionsInLevel
            } ?: LevelModel(
                dbTypeCode = currentDbTypeCode,
                levelNum = levelNum,
                topicId = topicId,
                questionsUntilLevel = questionsUntilLevel,
                totalNumberOfQuestions = questionsInLevel
            )

            roomLevelsList.add(roomLevelModel)
        }

        // Reads the topic back from Room, which is why topics are saved first; a topic not found
        // is skipped and its total left unchanged.
        suspend fun saveTopicTotal() {
            val oldTopicModel = topicDao.getTopic(topicId, currentDbTypeCode)
            oldTopicModel?.let {
                it.totalQuestionsInTopic = questionsInTopic
                roomTopicsList.add(it)
            }
        }

        for (i in questionsFsList.indices) {
            val q = questionsFsList[i]

            // IF QUESTION NOT HAVE EXIST TOPIC -> SKIP ON QUESTION!
            if (!fsTopicsMap.containsKey(q.topicId)) {
                AppLogger.logDebug("${this::class.java.simpleName}-> saveQuestionDataToRoom: QUESTION NOT HAVE TOPIC: topicId: ${q.topicId}, questionId: ${q.id}", true)
                continue
            }

            val questionTopicId = q.topicId
            val questionLevelNum = q.levelNum

            val topic = fsTopicsMap[questionTopicId]

            // A missing folder becomes an empty string, and a missing type falls back to the
            // normal type.
            val topicFolderName = topic?.folder ?: ""
            val topicType = topic?.type ?: ETopicType.TYPE_NORMAL.value
            var answerTxt = ""
            var possibleAnswers: MutableList<String> = mutableListOf()
            // 1 - typed answer, 2 - multiple choice answers
            when (topicType) {
                // Normal topics keep a typed answer with grave accents replaced by apostrophes,
                // and multiple-choice topics keep the answer list; any other type leaves both
                // empty.
                ETopicType.TYPE_NORMAL.value -> answerTxt = q.answerTxt.replace(
                    EKeyboardSpecialChar.GRAVE_ACCENT.char,
                    EKeyboardSpecialChar.APOSTROPHE.char,
                    false
                )
                ETopicType.TYPE_MC.value -> possibleAnswers = q.answers
            }

            val newQuestionKey = DbKeys.getFsQuestionKey(q)
            val oldQuestionMap = currentQuestionsRoomMap[newQuestionKey]
            // A question not yet stored is built from the download; one already stored has
            // updateData applied to the same object, so fields updateData does not set keep their
            // stored values.
            val roomQuestionModel = if (oldQuestionMap == null) {
                val roomPointModel = PointModel(q.zoomProps)
                QuestionModel(
                    dbTypeCode = currentDbTypeCode,
                    questionId = q.id,
                    levelId = q.levelNum,
                    topicId = q.topicId,
                    topicDirectoryName = topicFolderName,
                    language = q.language,
                    imageId = q.image,
                    questionTxt = q.questionTxt,
                    correctAnswerIndex = q.correctAnswerIndex,
                    answers = possibleAnswers,
                    answersCount = q.answersCount,
                    pointModel = roomPointModel,
                    imageType = q.imageType,
                    category = q.category,
                    questionAnswerTxt = answerTxt,
                    copyrightsLink = q.copyRightsLink,
                    copyrightsTxt = q.copyRightsTxt
                ).apply {
                    initFtdPoints(q.pointsPropsList)
                }
            } else {
                val roomQuestion = oldQuestionMap
                roomQuestion.updateData(q, topicType, topicFolderName)
                roomQuestion
            }

            // Every question that passes the topic check is written, whether new or updated.
            roomQuestionsList.add(roomQuestionModel)

            // CREATE ROOM-LEVEL-MODEL
            val isLevelChanged = questionLevelNum > levelNum
            val isTopicChanged = questionTopicId > topicId
            val isLastQuestion = i == questionsFsList.size - 1

            // A level ends when the level number or topic id rises, and after the last question; this
            // relies on the sort above. On a boundary the finished level is written with the
            // counts gathered so far, then the current question starts the next level's count at
            // 1. Example: levels 1,1,2 in one topic give level 1 total 2 and level 2 total 1.
            if (isLevelChanged || isTopicChanged) {
                // NEW LEVEL OR NEW TOPIC - WRITE TO TOTAL-QUESTIONS-MODEL
                saveLevelTotals()
                // The current question is the first of the new level.
                questionsInLevel = 1
                // Within the same topic the question also counts toward the topic; on a topic
                // change the count is reset just below.
                if (!isTopicChanged) questionsInTopic++
            } else {
                questionsInLevel++
                questionsInTopic++
            }

            // Closes the previous topic with its count before the reset, then the current question
            // starts the new topic at 1.
            if (isTopicChanged) {
                // IF NEW TOPIC -> UPDATE 'totalQuestionsInTopic'
                saveTopicTotal()
                questionsInTopic = 1
            }

            // Updated only after the boundary checks, because saveLevelTotals and saveTopicTotal
            // read these to know which level and topic they are closing.
            levelNum = questionLevelNum
            topicId = questionTopicId

            // The last question closes its own level and topic.
            if (isLastQuestion) {
                // If the last question started a new level, the boundary above already closed the
                // previous one and this call closes the one-question level. Trace: topic 1 levels
                // 1,1,2,2,2 then one question in topic 2 level 1 gives levels (1,1) total 2 until
                // 0, (1,2) total 3 until 2, (2,1) total 1 until 0, and topic totals 5 and 1.
                saveLevelTotals()
                saveTopicTotal()
            }
        }

        AppLogger.logDebug("${this::class.java.simpleName}-> saveQuestionsDataToRoom: END QUESTIONS LOOP", true)

        // ADD QUESTIONS TO ROOM
        questionDao.insertQuestions(roomQuestionsList)
        migrationHelper.saveQuestionsModelList(roomQuestionsList)

        // ADD LEVELS TO ROOM
        levelDao.insertLevels(roomLevelsList)

        // UPDATE TOTAL QUESTIONS TO TOPICS IN ROOM
        topicDao.updateTopics(roomTopicsList)

        // The finish events are sent only when the start events were, since both read the same
        // value.
        if (shouldReDownloadDataAfterJune21Bug) {
            analyticsEventsManager.logJune21BugFix("finished")
            analyticsEventsManager.logCustomEvent("june_21_bug_fix_finished")

            AppLogger.logDebug("${this::class.java.simpleName}-> shouldReDownloadDataAfterJune21Bug: finished", true)
        }

        AppLogger.logDebug(
            "${this::class.java.simpleName}-> saveQuestionsDataToRoom: ---------- TOTAL TIME ---------- ${(System.currentTimeMillis() - totalTime)}",
            true
        )
    }

    /**
     * Upserts each downloaded topic. A topic not yet in Room gets a new statistics row and a new
     * TopicModel; an existing one has its title, folder, thumbnail, unlock threshold, type, lock
     * state and localized titles overwritten and is written back through insertTopic. Topics
     * stored locally but absent from the download are left as they are.
     */
    private suspend fun saveTopicsDataToRoom(databaseData: QuizContent) {
        AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> saveTopicsDataToRoom Start", true)
        val totalTime = System.currentTimeMillis()

        databaseData.topics.forEach { fsTopic ->
            val roomTopic = topicDao.getTopic(fsTopic.topicId, currentDbTypeCode)

            if (roomTopic == null) {
                // The statistics row is created only when a topic is first inserted, so
                // re-downloads add no further rows.
                statisticsDao.insertStatistics(StatisticsModel(fsTopic.topicId))
                val newRoomTopic = TopicModel(
                    dbTypeCode = currentDbTypeCode,
                    topicId = fsTopic.topicId,
                    title = fsTopic.title,
                    folder = fsTopic.folder,
                    imageThumbnail = fsTopic.imageThumbnail,
                    topicType = fsTopic.type,
                    minSolvedToOpen = fsTopic.minSolvedToOpen,
                    locked = fsTopic.isLocked
                ).apply {
                    initTopicTitles(fsTopic.titles)
                }
                topicDao.insertTopic(newRoomTopic)
            } else {
                roomTopic.let {
                    it.title = fsTopic.title
                    it.folder = fsTopic.folder
                    it.imageThumbnail = fsTopic.imageThumbnail
                    it.minSolvedToOpen = fsTopic.minSolvedToOpen
                    it.setType(fsTopic.type)
                    it.locked = fsTopic.isLocked
                    it.initTopicTitles(fsTopic.titles)
                    topicDao.insertTopic(it)
                }
            }
        }

        AppLogger.logDebug(
            "${this::class.java.simpleName}-> saveTopicsDataToRoom: ---------- TOTAL TIME ---------- ${(System.currentTimeMillis() - totalTime)}",
            true
        )
    }

    /**
     * Starts one download attempt. Both scopes are recreated before anything is launched, since
     * earlier attempts may have cancelled them and the timeout must run in the new splashScope.
     */
    private fun startDownloadingData() {
        AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> startDownloadingData Start", true)
        if (isDownloading) {
            AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> Trying to download data while in the middle of downloading data!", true)
            return
        }

        isDownloading = true
        dataScope = CoroutineScope(Job() + Dispatchers.Main)
        splashScope = CoroutineScope(Job() + Dispatchers.IO)
        startSplashTimeout()
        startTime = System.currentTimeMillis()

        // supervisorScope with separate try blocks lets the Firestore download run even when the
        // remote config step throws; each exception is caught and passed to logCancellation. The
        // completion handler navigates only when the job ends normally; if it was cancelled by the
        // timeout, the update check or onCleared, the cancelling path has already taken over.
        dataScope.launch(Dispatchers.Main) {
            supervisorScope {
                try {
                    initRemoteConfigManager()
                } catch (e: Exception) {
                    logCancellation(e, "initRemoteConfigManager")
                }
                try {
                    downloadFirestoreGameData()
                } catch (e: Exception) {
                    logCancellation(e, "downloadFirestoreGameData")
                }
            }
        }.invokeOnCompletion { cause -> if (cause == null) navigateToMainActivityOrShowError(SplashState.Error) }
    }

    /**
     * Public entry point, also called from init. Offline devices skip the download and go straight
     * to the local-data decision, with NoInternet as the error state.
     */
    fun startInitDataFlow() {
        AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> startInitDataFlow Start", true)
        if (utilsManager.isNetworkConnected) {
            startDownloadingData()
        } else {
            AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> startInitDataFlow: Internet is not available!", true)
            navigateToMainActivityOrShowError(SplashState.NoInternet)
        }
    }

    /**
     * Races the download from splashScope: after the delay it takes the same exit as a finished
     * download, passing SplashTimeout. Cancelling splashScope when the download finishes first
     * stops it from firing.
     */
    private fun startSplashTimeout() {
        AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> startSplashTimeout Start")
        splashScope.launch {
            delay(3_000_000L)
            AppLogger.logDebug("${this::class.java.simpleName}-> ============== SPLASH TIME OUT ==============", true)
            navigateToMainActivityOrShowError(SplashState.SplashTimeout)
        }
    }

    /**
     * Events sent to the fragment. NavigateForward's defaults, -1 ids and no actions, are what the
     * main-screen fallbacks send; only the final question send fills them in.
     */
    sealed class SplashState {
        object AppUpdateRequired : SplashState()
        data class NavigateForward(
            val eNavigateTo: SplashFragment.Destination,
            val topicId: Int = -1,
            val levelNum: Int = -1,
            val navigateActions: List<NavigateAction> = listOf()
        ) :
            SplashState()

        object Error : SplashState()
        object NoInternet : SplashState()
        object SplashTimeout : SplashState()
    }

    /**
     * Cancels both splash scopes so an unfinished download or timeout stops with the view model,
     * and the cancelled download job then skips its navigation handler.
     */
    override fun onCleared() {
        super.onCleared()
        AppLogger.logDebug("${SplashFragmentViewModel::class.java.simpleName}-> onCleared")
        cancelSplashScope(NavigationCause.VIEW_MODEL_CLEARED)
    }
}
