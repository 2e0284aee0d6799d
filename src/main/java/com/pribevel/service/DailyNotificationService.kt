/*
 * Runs a short-lived foreground service that posts one picture notification built from a random
 * quiz question and then stops itself. Receivers enter through startIfInBackground. onCreate and
 * onStartCommand put the service in the foreground, schedule the next daily run, start a 15-second
 * timeout and launch generateDailyNotification on the IO dispatcher. That method picks a question
 * and its topic and builds a bitmap for the topic and image type. It usually ends in
 * showNotification or finishWithoutNotification, and both lead to killService, the teardown shared
 * with the timeout, error handling and onDestroy.
 */
package com.pribevel.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.pribevel.activities.MainActivity
import com.pribevel.db.PribevelDatabase
import com.pribevel.enums.EGameType
import com.pribevel.enums.ENotificationType
import com.pribevel.enums.EQuestionImageType
import com.pribevel.enums.ETopicType
import com.pribevel.helpers.BitmapUtils
import com.pribevel.helpers.NotificationHelper
import com.pribevel.picsquiz.R
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.DeviceHelper
import com.pribevel.sync.PreferencesManager
import com.pribevel.utils.AppConfig
import com.pribevel.utils.AppLogger
import com.pribevel.utils.BackgroundListener
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class DailyNotificationService : DailyNotificationServiceBase() {

    /**
     * serviceRunning is process-wide state shared by every instance. onCreate sets it, killService
     * clears it, and startIfInBackground reads it so that a start request is ignored while a run
     * is active.
     */
    companion object {
        private var serviceRunning: Boolean = false

        fun isServiceRunning(): Boolean {
            return serviceRunning
        }

        /**
         * Starts the service only when BackgroundListener reports the app is in the background and
         * no run is active. Otherwise it just logs, so no notification is generated while the app
         * is in front.
         */
        fun startIfInBackground(context: Context) {
            val isAppInBackground = BackgroundListener.isInBackground()
            AppLogger.logDebug("DailyNotification-> isAppInBackground: $isAppInBackground, isServiceRunning: ${isServiceRunning()} ")
            if (isAppInBackground && !isServiceRunning()) {
                AppLogger.logDebug("DailyNotification-> APP IN BACKGROUND!")
                ContextCompat.startForegroundService(
                    context,
                    Intent(context, DailyNotificationService::class.java)
                )
            } else {
                AppLogger.logDebug("DailyNotification-> APP IN FRONT!")
            }
        }
    }

    @Inject
    lateinit var preferencesManager: PreferencesManager

    @Inject
    lateinit var dataSyncManager: DataSyncManager

    @Inject
    lateinit var pribevelDb: PribevelDatabase

    @Inject
    lateinit var analyticsEventsManager: AnalyticsTracker

    @Inject
    lateinit var utilsManager: DeviceHelper

    /**
     * Both are kept so that killService can cancel the 15-second timer and release a Glide request
     * that is still in flight.
     */
    private var timeoutJob: Job? = null
    private var pendingBitmapTarget: FutureTarget<Bitmap>? = null

    private fun handleTimeoutCompleted() {
        AppLogger.logDebug("DailyNotification-> doAfterTimeOutCompleted", true)
        killService()
    }

    /**
     * A null or empty question list, or a missing topic, ends the run without posting anything.
     * FTD topics use the question image plus its edited variant and return early. Other topics
     * branch on the question's image type.
     */
    private suspend fun generateDailyNotification() {
        AppLogger.logDebug("DailyNotification-> generateDailyNotification-> starting point")
        val questionDao = pribevelDb.getQuestionDao()
        val topicDao = pribevelDb.getTopicDao()
        val gameType = getQuestionKey()
        val questions = questionDao.getQuestions(gameType)
        if (questions.isNullOrEmpty()) {
            AppLogger.logDebug("DailyNotification-> generateDailyNotification-> DATA IS EMPTY")
            return finishWithoutNotification()
        }
        val randomQuestion = questions.random()
        AppLogger.logDebug("DailyNotification-> generateDailyNotification-> randomQuestion: $randomQuestion")
        val topicId = randomQuestion.topicId
        val topic = topicDao.getTopic(topicId, getQuestionKey())
        AppLogger.logDebug("DailyNotification-> generateDailyNotification-> topic: $topic")
        if (topic == null) return finishWithoutNotification()
        val image = randomQuestion.image
        val folder = randomQuestion.folder
        val imageUrl = dataSyncManager.getQuestionImageUrl(folder, image)
        val type = topic.topicType
        // If both bitmaps load, they are merged side by side, falling back to the original alone
        // when the merge returns null. If only the original loads, it is shown by itself. A
        // missing original ends the run even when the edited image loaded.
        if (type == ETopicType.TYPE_FTD) {
            AppLogger.logDebug("DailyNotification-> generateDailyNotification-> ETopicType.TYPE_FTD")
            val blurredImageUrl = dataSyncManager.getEditedImagePath(folder, image)
            val originalBitmap = getBitmapFromUrl(imageUrl)
            val blurredBitmap = getBitmapFromUrl(blurredImageUrl)
            if (blurredBitmap != null && originalBitmap != null) {
                val mergedBitmap =
                    BitmapUtils.instance.mergeBitmapsSideBySide(originalBitmap, blurredBitmap)
                if (mergedBitmap == null) {
                    showNotification(originalBitmap)
                } else {
                    showNotification(mergedBitmap)
                }
            } else {
                when {
                    originalBitmap != null -> {
                        showNotification(originalBitmap)
                    }
                    else -> {
                        finishWithoutNotification()
                    }
                }
            }
            return
        }
        when (randomQuestion.questionImageType) {
            EQuestionImageType.TYPE_NORMAL -> {
                val originalBitmap = getBitmapFromUrl(imageUrl)
                if (originalBitmap != null) {
                    val mergedBitmap = BitmapUtils.instance.addBackgroundColor(
                        originalBitmap,
                        Color.WHITE
                    )
                    if (mergedBitmap != null) {
                        showNotification(mergedBitmap)
                    }
                } else {
                    finishWithoutNotification()
                }
            }
            EQuestionImageType.TYPE_ZOOM -> {
                val originalBitmap = getBitmapFromUrl(imageUrl)
                if (originalBitmap != null && originalBitmap.width > 0) {
                    // The crop square must lie inside the bitmap, because Bitmap.createBitmap
                    // throws when the region exceeds the source. Example: width 500, x 300 and
                    // imageSize 200 give 500, which passes. With x 350 the sum is 550, and the run
                    // ends without a notification.
                    if (randomQuestion.zoomPoint.x + randomQuestion.zoomPoint.imageSize <= originalBitmap.width && randomQuestion.zoomPoint.y + randomQuestion.zoomPoint.imageSize <= originalBitmap.height) {
                        showNotification(
                            Bitmap.createBitmap(
                                originalBitmap,
                                randomQuestion.zoomPoint.x.toInt(),
                                randomQuestion.zoomPoint.y.toInt(),
                                randomQuestion.zoomPoint.imageSize.toInt(),
                                randomQuestion.zoomPoint.imageSize.toInt(),
                            )
                        )
                    } else {
                        finishWithoutNotification()
                    }
                } else {
                    finishWithoutNotification()
                }
            }
            // Emoji questions need no download: the question text itself is drawn into a bitmap.
            EQuestionImageType.TYPE_EMOJI -> {
                val originalBitmap = BitmapUtils.instance.createTextBitmap(
                    text = randomQuestion.questionTxt,
                )
                if (originalBitmap != null) {
                    showNotification(originalBitmap)
                } else {
                    finishWithoutNotification()
                }
            }
            // Tap questions stop the service at once. Any other type posts nothing here and is
            // left to the timeout.
            EQuestionImageType.TYPE_TAP -> {
                killService()
            }
            else -> {}
        }
    }

    /**
     * This call blocks the calling thread on Glide's FutureTarget.get(), so generation runs on
     * Dispatchers.IO. Without a network connection it stops the service and returns null. The
     * target is stored so that killService can clear it. A failed load is logged and becomes null,
     * which callers treat as a missing image.
     */
    private fun getBitmapFromUrl(url: String): Bitmap? {
        if (utilsManager.isNetworkConnected.not()) {
            AppLogger.logDebug("DailyNotification-> getBitmapFromUrl-> NO INTERNET!", true)
            finishWithoutNotification()
            return null
        }
        val futureTarget = Glide.with(this)
            .asBitmap()
            .load(url)
            .submit()

        pendingBitmapTarget = futureTarget
        return try {
            futureTarget.get()
        } catch (e: Exception) {
            AppLogger.logDebug("DailyNotification-> getBitmapFromUrl-> futureTarget ERROR: ${e.message}", true)
            null
        }
    }


    private fun getQuestionKey() = dataSyncManager.getCurrentDbTypeCode()

    /**
     * Maps AppConfig.gameType to a title resource, and several game types share one title. A type
     * that is not listed gets an empty title.
     */
    private fun getNotificationTitle(context: Context): String {
        return when (AppConfig.gameType.id) {
            EGameType.ZOOM_QUIZ.id -> context.getString(R.string.daily_notification_zoomquiz_title)
            EGameType.CELEB_QUIZ.id, EGameType.CELEB_QUIZ_MC.id -> context.getString(R.string.daily_notification_celebquiz_title)
            EGameType.LOGO_QUIZ_MC.id, EGameType.LOGO_QUIZ.id, EGameType.LOGO_QUIZ_TAP_MC.id -> context.getString(
                R.string.daily_notification_logoquiz_title
            )
            EGameType.EMOJI_QUIZ.id -> context.getString(R.string.daily_notification_emojiquiz_title)
            EGameType.FOUR_PICS_QUIZ.id -> context.getString(R.string.daily_notification_fourpicsquiz_title)
            EGameType.SUPER_QUIZ.id, EGameType.PICS_QUIZ.id -> context.getString(R.string.daily_notification_superquizmc_title)
            EGameType.DIFFERENCES_QUIZ.id, EGameType.DIFFERENCES_QUIZ2.id -> context.getString(
                R.string.daily_notification_differencequiz_title
            )
            else -> ""
        }
    }

    /**
     * This can run more than once per start. While the flag is set, it posts the foreground
     * notification again first. It then cancels the timer and the Glide target, and cancels
     * lifecycleScope with the message that onStartCommand's catch block checks. Finally it leaves
     * the foreground, stops the service, removes notification 1875 and clears the flag.
     */
    private fun killService() {
        AppLogger.logDebug("DailyNotification-> killService")
        if (serviceRunning) {
            startForegroundNotification()
        }
        timeoutJob?.cancel()
        pendingBitmapTarget?.let { Glide.with(this).clear(it) }
        lifecycleScope.cancel(CancellationException("cancellationTimeOut"))
        stopForeground(true)
        stopSelf()
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(1875)
        serviceRunning = false
    }

    /**
     * Channels are created before building. The same bitmap serves as the large icon and the big
     * picture, and bigLargeIcon(null) hides the large icon in the expanded view.
     */
    private fun showNotification(bigPicture: Bitmap) {
        NotificationHelper.instance.createNotificationChannels(applicationContext)
        val title = getNotificationTitle(this)
        val builder = NotificationCompat.Builder(this, "pribevel_channel")
            .setContentTitle(title)
            .setContentText(getString(R.string.daily_notification_drag_down))
            .setLargeIcon(bigPicture)
            .setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(bigPicture)
                    .setSummaryText(getString(R.string.daily_notification_click_here))
                    .bigLargeIcon(null)
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        // Tapping opens MainActivity with the DAILY value under the "type" extra. The random
        // request code keeps this PendingIntent separate from earlier ones, so FLAG_UPDATE_CURRENT
        // does not overwrite their extras.
        val resultIntent = Intent(this, MainActivity::class.java)
        resultIntent.putExtra("type", ENotificationType.DAILY.value)
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            Random.nextInt(),
            resultIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder.setContentIntent(pendingIntent)
        val manager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A millisecond timestamp truncated to Int gives each posted notification its own id, so
        // an earlier daily notification is not replaced.
        manager.notify(System.currentTimeMillis().toInt(), builder.build())

        analyticsEventsManager.logNotifications("daily_notification_question_appeared")
        killService()
    }

    private fun finishWithoutNotification() {
        killService()
    }

    /**
     * Posts the app-name service notification under id 1875, the same id that killService cancels.
     */
    private fun startForegroundNotification() {
        NotificationHelper.instance.createNotificationChannels(applicationContext)
        val title = getString(R.string.app_name)
        val notification = NotificationHelper.instance
            .createServiceNotification(this, title, "")
            .build()
        startForeground(1875, notification)
    }

    /**
     * Replaces any earlier timer. If generation has not finished within 15000 ms,
     * handleTimeoutCompleted tears the service down.
     */
    private fun startServiceTimeout() {
        timeoutJob?.cancel()
        timeoutJob = lifecycleScope.launch {
            delay(15000L)
            handleTimeoutCompleted()
        }
    }

    /**
     * Entering the foreground here meets the startForegroundService deadline before onStartCommand
     * runs.
     */
    override fun onCreate() {
        super.onCreate()
        startForegroundNotification()
        serviceRunning = true
    }

    override fun onDestroy() {
        AppLogger.logDebug("DailyNotification-> onDestroy")
        killService()
        serviceRunning = false
        super.onDestroy()
    }

    /**
     * The next daily run is scheduled before generation starts, so the schedule continues even
     * when this run fails or times out.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        AppLogger.logDebug("DailyNotification -> onStartCommand")

        startForegroundNotification()
        utilsManager.scheduleDailyNotification()
        startServiceTimeout()

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                generateDailyNotification()
            } catch (e: Exception) {
                // A cancellation raised by killService carries the "cancellationTimeOut" message
                // and is logged as a timeout. Any other exception is logged as an error, and both
                // paths stop the service.
                if (e.message == "cancellationTimeOut") {
                    killService()
                    AppLogger.logDebug(
                        "DailyNotification-> SCOPE TIMEOUT EXCEPTION", true
                    )
                } else {
                    AppLogger.logError(
                        e, "DailyNotification-> daily notification service: TRY/CATCH ERROR - ${e.message}"
                    )
                    killService()
                }
            }
        }
        // With START_NOT_STICKY, the system does not recreate the service after it kills the
        // process.
        return START_NOT_STICKY
    }

}
