/*
 * Copies user progress from Realm databases into the SQL database behind pribevelDb, inside a
 * foreground Android service. Starter.start launches the service; onCreate opens one Realm for the
 * current db type and one general Realm. onStartCommand then arms a 90-second timeout and runs
 * migrateDataFromRealmDb on the main thread. Question, level, topic and game-reward state is
 * copied, each Realm file is deleted, and MigrationEvent values are posted on the default
 * EventBus. Success, an exception and the timeout all end in killService, which cancels the scope,
 * closes the Realms and clears the running flag.
 */
package com.pribevel.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.pribevel.database.DatabaseManager
import com.pribevel.database.Question
import com.pribevel.db.DbKeys
import com.pribevel.db.PribevelDatabase
import com.pribevel.db.models.GameModel
import com.pribevel.db.models.LevelModel
import com.pribevel.db.models.QuestionModel
import com.pribevel.db.models.TopicModel
import com.pribevel.helpers.MigrationHelper
import com.pribevel.helpers.NotificationHelper
import com.pribevel.picsquiz.R
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.PreferencesManager
import com.pribevel.utils.AppLogger
import com.pribevel.utils.AppUtils
import io.realm.Realm
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class MigrationDbService : MigrationDbServiceBase() {
    /**
     * Started is posted when a start command arrives, Succeeded once migrateDataFromRealmDb
     * reaches its end, and Failed on a thrown exception or when the timeout fires.
     */
    sealed class MigrationEvent {
        object Started : MigrationEvent()
        object Succeeded : MigrationEvent()
        object Failed : MigrationEvent()
    }

    /**
     * Watchdog launched in lifecycleScope; killService cancels it so a finished migration does not
     * later report a timeout.
     */
    private var timeoutJob: Job? = null
    /**
     * Set in onStartCommand and used only to log the total migration time.
     */
    private var startTime: Long = 0L

    /**
     * Read from dataSyncManager on every access; it picks the Realm config opened in onCreate and
     * filters the SQL questions, levels and topics.
     */
    private val currentDbTypeCode: String
        get() = dataSyncManager.getCurrentDbTypeCode()

    /**
     * Read from preferences on every access; onCreate and killService both check it before
     * touching the lateinit Realm fields.
     */
    private val usesRealm: Boolean
        get() = preferencesManager.shouldUseRealm

    /**
     * Assigned only in onCreate when usesRealm is true, so any access must sit behind the same
     * check.
     */
    private lateinit var dbTypeRealm: Realm
    private lateinit var generalRealm: Realm

    @Inject lateinit var preferencesManager: PreferencesManager

    @Inject lateinit var pribevelDb: PribevelDatabase

    @Inject lateinit var migrationHelper: MigrationHelper

    @Inject lateinit var analyticsEventsManager: AnalyticsTracker

    @Inject lateinit var dataSyncManager: DataSyncManager

    /**
     * Runs only if the 90-second delay completes without being cancelled; it records the timeout,
     * posts Failed and tears the service down.
     */
    private fun doAfterTimeOutCompleted() {
        AppLogger.logDebug(
            MigrationDbService::class.java.simpleName + "-> doAfterTimeOutCompleted",
            true
        )
        analyticsEventsManager.logCustomEvent("migration_timeout")
        analyticsEventsManager.logMigration("timeout")
        postEvent(MigrationEvent.Failed)
        killService()
    }

    /**
     * Cancels the timer before the scope so no further coroutine work starts. When called from the
     * migration coroutine, the rest of this method still runs because none of it suspends. The
     * foreground notification is posted first, and 1877 is the same id that startForeground uses.
     */
    private fun killService() {
        AppLogger.logDebug(MigrationDbService::class.java.simpleName + "-> killService")
        startForegroundNotification()
        timeoutJob?.cancel()
        lifecycleScope.cancel()
        if (usesRealm) {
            dbTypeRealm.close()
            generalRealm.close()
        }
        migrationHelper.clearQuestionsModelList()
        migrationHelper.checkMigrationStatus()
        // Clearing the flag lets Starter.start launch the service again.
        running = false
        stopForeground(true)
        stopSelf()
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(1877)
    }

    /**
     * Walks the db-type Realm and then the general Realm. For each one, it copies state only onto
     * SQL rows that already exist, then deletes that Realm file. It reports success even if a
     * deletion fails.
     */
    private suspend fun migrateDataFromRealmDb() {
        var sqlDbLevel: LevelModel?
        var sqlDbTopic: TopicModel?
        AppLogger.logDebug(
            MigrationDbService::class.java.simpleName + "-> migrateDataFromRealmDb-> Start"
        )
        val questionDao = pribevelDb.questionDao()
        val levelDao = pribevelDb.levelDao()
        val topicDao = pribevelDb.topicDao()
        val gameDao = pribevelDb.gameDao()

        if (!dbTypeRealm.isEmpty()) {
            // Keyed by DbKeys.getQuestionKey(topicId, id), so each SQL question finds its Realm
            // counterpart with one lookup instead of a scan of all Realm questions.
            val map = HashMap<String, Question>()
            val realmQuestions = DatabaseManager.getInstance().getQuestions(dbTypeRealm)
            for (question in realmQuestions) {
                map[DbKeys.getQuestionKey(question.getTopicId(), question.getId())] =
                    question
            }
            AppLogger.logDebug(
                MigrationDbService::class.java.simpleName + "-> migrateDataFromRealmDb: realmQuestionsCount: " + realmQuestions.size,
                true
            )
            val sqliteQuestionsList = mutableListOf<QuestionModel>()
            // Process the question list off the main thread
            withContext(Dispatchers.Default) {
                // A non-empty list cached in migrationHelper wins; otherwise the questions for the
                // current db type are loaded through the DAO.
                val sqliteDbQuestionsList =
                    if (!migrationHelper.getQuestionsModelList().isNullOrEmpty()) {
                        migrationHelper.getQuestionsModelList()!!
                    } else {
                        questionDao.getQuestions(currentDbTypeCode)
                    }
                // Realm objects are read on the main thread, where the Realm instances were opened
                for (sqliteQuestion in sqliteDbQuestionsList) {
                    // This is one main-thread hop per question, so the time grows with the number
                    // of SQL questions.
                    withContext(Dispatchers.Main) {
                        val realmQuestion: Question? =
                            map[
                                DbKeys.getQuestionKey(
                                    sqliteQuestion.getTopicId(),
                                    sqliteQuestion.getQuestionId()
                                )]
                        if (realmQuestion != null) {
                            // Update SQLite question model
                            sqliteQuestion.setLastTry(realmQuestion.lastTry)
                            sqliteQuestion.setEditedRandomLetters(
                                realmQuestion.editedRandomLetters
                            )
                            sqliteQuestion.setOriginalRandomLetters(
                                realmQuestion.originalRandomLetters
                            )
                            sqliteQuestion.setZoomOutHintUsed(realmQuestion.isImageZoomOutHint)
                            sqliteQuestion.setRemoveUnnecessaryLettersHintUsed(
                                realmQuestion.isRemoveUnnecessaryLettersHint
                            )
                            sqliteQuestion.setSolvingTime(realmQuestion.timeSolvedInSecs)
                            sqliteQuestion.setStatus(realmQuestion.status)
                            // Migrate FTD points from Realm model
                            sqliteQuestion.migrateFtdPointsFromRealm(realmQuestion.points)
                            // Migrate Scratched points from Realm model
                            // Map Realm scratchedPoints to SQLite tapPoints field
                            sqliteQuestion.migrateTapPointsFromRealm(realmQuestion.scratchedPoints)

                            // Only questions with a Realm match are collected; unmatched rows are
                            // never saved and keep their SQL values.
                            sqliteQuestionsList.add(sqliteQuestion)
                        }
                    }
                }

                // Batch insert
                withContext(Dispatchers.Default) {
                    // All matched questions are written in one saveQuestions call after the loop.
                    questionDao.saveQuestions(sqliteQuestionsList)
                }
            }

            val levels = DatabaseManager.getInstance().getLevels(dbTypeRealm)
            AppLogger.logDebug(
                MigrationDbService::class.java.simpleName +
                    "-> migrateDataFromRealmDb: realmLevelsCount: " +
                    levels.size,
                true
            )
            // Each Realm level is matched by db type, level number and stars; a level with no SQL
            // row is skipped. Realm questionCount becomes the SQL try count, and isUnlocked
            // becomes purchased.
            for (realmLevel in levels) {
                sqlDbLevel =
                    levelDao.getLevel(currentDbTypeCode, realmLevel.levelNumber, realmLevel.stars)
                sqlDbLevel?.let {
                    it.setLastTimeTried(realmLevel.lastPlayed)
                    it.setScore(realmLevel.score)
                    it.setPurchased(realmLevel.isUnlocked)
                    it.setTryCount(realmLevel.questionCount)
                    levelDao.update(it)
                }
            }

            val topics = DatabaseManager.getInstance().getTopics(dbTypeRealm)
            AppLogger.logDebug(
                MigrationDbService::class.java.simpleName +
                    "-> migrateDataFromRealmDb-> realmTopicsCount: " +
                    topics.size,
                true
            )

            for (realmTopic in topics) {
                // Topics are matched by id and db type, and Realm isStart becomes the purchased
                // flag.
                sqlDbTopic = topicDao.getTopic(realmTopic.id, currentDbTypeCode)
                sqlDbTopic?.let {
                    it.setPurchased(realmTopic.isStart)
                    topicDao.update(it)
                }
            }

            // delete DbTypeRealm
            try {
                // Realm refuses to delete a file while instances are open, so the instance is
                // closed first; a failure is logged and the migration carries on.
                dbTypeRealm.close()
                Realm.deleteRealm(dbTypeRealm.configuration)
            } catch (ex: Exception) {
                AppLogger.logError(
                    ex,
                    MigrationDbService::class.java.simpleName +
                        "-> migrateDataFromRealmDb: Delete " +
                        currentDbTypeCode +
                        " dbTypeRealm: TRY/CATCH ERROR: " +
                        ex.message
                )
                analyticsEventsManager.logCustomEvent("realm_db_delete_failed_$currentDbTypeCode")
                analyticsEventsManager.logMigration("realm_db_delete_failed_$currentDbTypeCode")
            }
        } else {
            // An empty db-type Realm means nothing is copied and the file is left in place.
            AppLogger.logDebug(
                MigrationDbService::class.java.simpleName +
                    "-> migrateDataFromRealmDb-> dbTypeRealm " +
                    currentDbTypeCode +
                    " is EMPTY!!",
                true
            )
        }

        // From the general Realm only game rewards are copied: a true isRewarded marks the SQL
        // game rewarded, while false or null leaves it unchanged.
        if (!generalRealm.isEmpty()) {
            val realmPribevelGames = DatabaseManager.getInstance().getGames(generalRealm)
            AppLogger.logDebug(
                MigrationDbService::class.java.simpleName +
                    "-> migrateDataFromRealmDb-> realmPribevelGamesCount: " +
                    realmPribevelGames.size,
                true
            )

            for (realmPribevelGame in realmPribevelGames) {
                val gameId = realmPribevelGame.gameId
                val sqlDbPribevelGame: GameModel? = gameDao.getGame(gameId)

                sqlDbPribevelGame?.let {
                    if (realmPribevelGame.isRewarded == true) {
                        gameDao.markRewarded(it.id)
                    }
                }
            }

            // delete generalDb
            try {
                generalRealm.close()
                Realm.deleteRealm(generalRealm.configuration)
            } catch (ex: Exception) {
                AppLogger.logError(
                    ex,
                    MigrationDbService::class.java.simpleName +
                        "-> Delete generalRealmDb -> TRY/CATCH ERROR: " +
                        ex.message
                )
                analyticsEventsManager.logCustomEvent("realm_general_delete_failed")
                analyticsEventsManager.logMigration("realm_general_delete_failed")
            }
        } else {
            AppLogger.logDebug(
                MigrationDbService::class.java.simpleName + "-> migrateDataFromRealmDb-> generalRealm is EMPTY!!",
                true
            )
        }

        // This runs only after both Realm branches finish without throwing.
        postEvent(MigrationEvent.Succeeded)
        analyticsEventsManager.logCustomEvent("migration_success")
        analyticsEventsManager.logMigration("success")
        val totalTime = System.currentTimeMillis() - startTime
        AppLogger.logDebug(
            MigrationDbService::class.java.simpleName + "-> migrateDataFromRealmDb-> TOTAL TIME: " + totalTime,
            true
        )

        // Cancels the pending timeout, so Failed is not posted after Succeeded.
        killService()
    }

    private fun postEvent(event: MigrationEvent) {
        EventBus.getDefault().post(event)
    }

    /**
     * Called from onCreate, onStartCommand and killService, and always posts under id 1877. The
     * channels are created before the notification that uses them is built.
     */
    private fun startForegroundNotification() {
        // Create notification channels
        NotificationHelper.createNotificationChannels(applicationContext)

        // Build notification
        val notification =
            NotificationHelper.createServiceNotification(
                context = this,
                title = getString(R.string.app_name),
                message = getString(R.string.app_name)
            )
        // Start foreground service
        startForeground(1877, notification.build())
    }

    /**
     * Any earlier watchdog is cancelled first, so a repeated start command restarts the 90-second
     * window instead of adding a second timer.
     */
    private fun startServiceTimeout() {
        timeoutJob?.cancel()
        timeoutJob =
            lifecycleScope.launch {
                delay(90000) // 90 seconds
                doAfterTimeOutCompleted()
            }
    }

    /**
     * Posts the foreground notification right away, as startForegroundService requires. Realms are
     * opened here on the main thread, which is why the migration coroutine runs on
     * Dispatchers.Main.
     */
    override fun onCreate() {
        super.onCreate()
        startForegroundNotification()

        if (usesRealm) {
            dbTypeRealm =
                Realm.getInstance(AppUtils.createRealmConfig(currentDbTypeCode).build())
            generalRealm = Realm.getInstance(AppUtils.createGeneralRealmConfig().build())
            // Marks the service active only once both Realms are open.
            running = true
        } else {
            // Without Realm there is nothing to migrate, so the service stops itself at once.
            killService()
        }
    }

    override fun onDestroy() {
        AppLogger.logDebug(MigrationDbService::class.java.simpleName + "-> onDestroy")
        killService()
        super.onDestroy()
    }

    /**
     * The timeout is armed and Started is posted before the migration coroutine launches.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        startForegroundNotification()

        AppLogger.logDebug(MigrationDbService::class.java.simpleName + "-> onStartCommand", true)
        analyticsEventsManager.logCustomEvent("migration_started")
        analyticsEventsManager.logMigration("started")
        startTime = System.currentTimeMillis()
        startServiceTimeout()
        postEvent(MigrationEvent.Started)
        // Any exception thrown by the migration is logged, reported as Failed, and ends in
        // killService.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                migrateDataFromRealmDb()
            } catch (ex: Exception) {
                AppLogger.logError(
                    ex,
                    javaClass.simpleName + "-> migrateDataFromRealmDb: TRY/CATCH ERROR - ${ex.message}"
                )
                analyticsEventsManager.logCustomEvent("migration_failed")
                analyticsEventsManager.logMigration("failed")
                postEvent(MigrationEvent.Failed)
                killService()
            }
        }

        // The system will not recreate the service after killing it; a new Starter.start call is
        // needed.
        return START_NOT_STICKY
    }

    companion object Starter {
        /**
         * Only this class can change it; it stays true from a successful onCreate until
         * killService runs.
         */
        var running = false
            private set

        /**
         * Returns without doing anything while a migration service is already running, so repeated
         * calls do not send extra start commands.
         */
        fun start(context: Context) {
            if (running) {
                return
            }
            val intent = Intent(context, MigrationDbService::class.java)
            ContextCompat.startForegroundService(context, intent)
        }
    }
}
