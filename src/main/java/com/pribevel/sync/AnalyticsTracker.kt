/*
 * Sends gameplay, monetization and app events to Firebase Analytics, and for many of them also to
 * AppsFlyer and GameAnalytics, from one object built with a Context. Each method builds its own
 * parameter Bundle or map and logs at once; nothing is queued or returned. The shared state is
 * dbType, which most topic, level and question events attach, so callers should set it before
 * those calls or the events carry the empty default. GameAnalytics progression events nest dbType,
 * then topic id, then level number, all as strings.
 */
package com.pribevel.sync

import android.content.Context
import android.os.Bundle
import com.appsflyer.AppsFlyerLib
import com.gameanalytics.sdk.GAAdAction
import com.gameanalytics.sdk.GAAdType
import com.gameanalytics.sdk.GAProgressionStatus
import com.gameanalytics.sdk.GameAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pribevel.db.models.QuestionModel
import com.pribevel.utils.AppUtils

class AnalyticsTracker(private val context: Context) {
    /**
     * Created on the first logging call, not in the constructor, so building the tracker does no
     * Firebase work.
     */
    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(context)
    }
    /**
     * Empty until a caller assigns it; every event that includes db_type reads the current value
     * at call time, so changing it affects only later events.
     */
    var dbType: String = ""

    /**
     * The Firebase Bundle and the AppsFlyer map use the same event name and parameter key.
     */
    fun logDownloadOurGame(gameId: String) {
        firebaseAnalytics.logEvent("download_our_game", Bundle().apply {
            putString("download_game_id", gameId)
        })

        // AppsFlyer takes a map rather than a Bundle, so the same parameters are built a second
        // time.
        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["download_game_id"] = gameId
        AppsFlyerLib.getInstance().logEvent(context, "download_our_game", eventValues)
    }

    fun logDownloadRewardedOurGame(gameId: String) {
        val paramGameDownloadRewardedGameId = "download_rewarded_game_id"
        val eventDownloadRewardedOurGame = "download_rewarded_our_game"
        firebaseAnalytics.logEvent(eventDownloadRewardedOurGame, Bundle().apply {
            putString(paramGameDownloadRewardedGameId, gameId)
        })

        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["download_rewarded_game_id"] = gameId
        AppsFlyerLib.getInstance().logEvent(context, "download_rewarded_our_game", eventValues)
    }

    /**
     * The number becomes part of the event name, not a parameter: rewardNum 3 logs a separate
     * event "reward_num_3" with no parameters, so each distinct value is its own event name.
     */
    fun logRewardNum(rewardNum: Int) {
        firebaseAnalytics.logEvent("reward_num_" + rewardNum, Bundle())
    }

    /**
     * type goes to Firebase as a parameter and to GameAnalytics as the last argument of the ad
     * event; adNetwork is passed only to GameAnalytics.
     */
    fun logRewarded(type: String, adNetwork: String) {
        firebaseAnalytics.logEvent("rewarded", Bundle().apply {
            putString("rewarded_type", type)
        })

        GameAnalytics.addAdEvent(
            GAAdAction.RewardReceived, GAAdType.RewardedVideo,
            adNetwork, type
        )
    }

    /**
     * Logged to Firebase only, unlike logRewarded, which also reports to GameAnalytics.
     */
    fun logRewardedClicked(type: String) {
        val paramRewardedType = "rewarded_type"
        val eventRewardedClicked = "rewarded_clicked"
        firebaseAnalytics.logEvent(eventRewardedClicked, Bundle().apply {
            putString(paramRewardedType, type)
        })
    }

    /**
     * Same naming scheme as logRewardNum: interstitialNum 2 gives the event "interstitial_num_2".
     */
    fun logInterstitialNum(interstitialNum: Int) {
        firebaseAnalytics.logEvent("interstitial_num_" + interstitialNum, Bundle())
    }

    fun logJune21BugFix(june21BugFix: String) {
        firebaseAnalytics.logEvent("june_21_bug_fix", Bundle().apply {
            putString("june_21_bug_fix_type", june21BugFix)
        })
    }

    /**
     * premiumType may be null; putString stores the null under the key.
     */
    fun logPremiumClicked(premiumType: String?) {
        firebaseAnalytics.logEvent(
            "premium_clicked", Bundle().apply {
                putString("premium_type", premiumType)
            }
        )
    }

    /**
     * price and currency are passed as the strings given, with no parsing or formatting.
     */
    fun logPurchase(price: String, currency: String) {
        firebaseAnalytics.logEvent("purchase", Bundle().apply {
            putString("purchase_currency", currency)
            putString("purchase_price", price)
        })
    }

    fun logPremiumPurchased(premiumType: String?) {
        firebaseAnalytics.logEvent(
            "premium_purchased", Bundle().apply {
                putString("premium_type", premiumType)
            }
        )
    }

    /**
     * GameAnalytics gets a one-tier progression with dbType as its only tier; logDbTypeFinish
     * sends the matching Complete event.
     */
    fun logDbTypeStart() {
        firebaseAnalytics.logEvent(
            "db_type_start", Bundle().apply {
                putString("db_type", dbType)
            }
        )

        GameAnalytics.addProgressionEvent(GAProgressionStatus.Start, dbType)
    }

    fun logDbTypeFinish() {
        firebaseAnalytics.logEvent(
            "db_type_finish", Bundle().apply {
                putString("db_type", dbType)
            }
        )

        GameAnalytics.addProgressionEvent(GAProgressionStatus.Complete, dbType)
    }

    /**
     * Reports to all three SDKs. GameAnalytics gets a two-tier progression: topicId 4 gives tiers
     * (dbType, "4"), which logTopicFinish closes with the same tiers.
     */
    fun logTopicStart(topicId: Int) {
        firebaseAnalytics.logEvent(
            "topic_start", Bundle().apply {
                putString("db_type", dbType)
                putInt("topic_id", topicId)
            }
        )
        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["db_type"] = dbType
        eventValues["topic_id"] = topicId
        AppsFlyerLib.getInstance().logEvent(context, "topic_start", eventValues)

        GameAnalytics.addProgressionEvent(GAProgressionStatus.Start, dbType, topicId.toString())
    }

    /**
     * Firebase and AppsFlyer only; no GameAnalytics progression is started.
     */
    fun logTopicLockedClicked(topicId: Int) {
        firebaseAnalytics.logEvent(
            "topic_locked_clicked", Bundle().apply {
                putString("db_type", dbType)
                putInt("topic_id", topicId)
            }
        )
        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["db_type"] = dbType
        eventValues["topic_id"] = topicId
        AppsFlyerLib.getInstance().logEvent(context, "topic_locked_clicked", eventValues)
    }

    /**
     * Same shape as logTopicLockedClicked, with a different event name.
     */
    fun logTopicOpen(topicId: Int) {
        firebaseAnalytics.logEvent(
            "topic_open", Bundle().apply {
                putString("db_type", dbType)
                putInt("topic_id", topicId)
            }
        )

        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["db_type"] = dbType
        eventValues["topic_id"] = topicId
        AppsFlyerLib.getInstance().logEvent(context, "topic_open", eventValues)
    }

    fun logTopicFinish(topicId: Int) {
        firebaseAnalytics.logEvent(
            "topic_finish", Bundle().apply {
                putString("db_type", dbType)
                putInt("topic_id", topicId)
            }
        )

        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["db_type"] = dbType
        eventValues["topic_id"] = topicId
        AppsFlyerLib.getInstance().logEvent(context, "topic_finish", eventValues)

        GameAnalytics.addProgressionEvent(GAProgressionStatus.Complete, dbType, topicId.toString())
    }

    /**
     * GameAnalytics gets a three-tier progression: topicId 4 and levelNum 2 give (dbType, "4",
     * "2"), which logLevelFinish must repeat to match.
     */
    fun logLevelStart(topicId: Int, levelNum: Int) {
        firebaseAnalytics.logEvent(
            "level_start", Bundle().apply {
                putString("db_type", dbType)
                putInt("topic_id", topicId)
                putInt("level_num", levelNum)
            }
        )

        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["db_type"] = dbType
        eventValues["level_num"] = levelNum
        eventValues["topic_id"] = topicId
        AppsFlyerLib.getInstance().logEvent(context, "level_start", eventValues)

        GameAnalytics.addProgressionEvent(
            GAProgressionStatus.Start, dbType,
            topicId.toString(), levelNum.toString()
        )
    }

    /**
     * Takes levelNum before topicId, the reverse of logLevelStart and logLevelFinish; both are
     * Int, so swapped arguments still compile.
     */
    fun logLevelOpen(levelNum: Int, topicId: Int) {
        firebaseAnalytics.logEvent(
            "level_open", Bundle().apply {
                putString("db_type", dbType)
                putInt("level_num", levelNum)
                putInt("topic_id", topicId)
            }
        )

        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["db_type"] = dbType
        eventValues["level_num"] = levelNum
        eventValues["topic_id"] = topicId
        AppsFlyerLib.getInstance().logEvent(context, "level_open", eventValues)
    }

    /**
     * Firebase only; levelNum appears both in the event name and as a parameter, so levelNum 5
     * logs "level_num_open_5" with level_num 5.
     */
    fun logLevelNumOpen(levelNum: Int, topicId: Int) {
        firebaseAnalytics.logEvent(
            "level_num_open_" + levelNum, Bundle().apply {
                putString("db_type", dbType)
                putInt("level_num", levelNum)
                putInt("topic_id", topicId)
            }
        )
    }

    /**
     * Uses the same argument order as logLevelOpen, levelNum first.
     */
    fun logLevelLockedClicked(levelNum: Int, topicId: Int) {
        firebaseAnalytics.logEvent(
            "level_locked_clicked", Bundle().apply {
                putString("db_type", dbType)
                putInt("level_num", levelNum)
                putInt("topic_id", topicId)
            }
        )

        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["db_type"] = dbType
        eventValues["level_num"] = levelNum
        eventValues["topic_id"] = topicId
        AppsFlyerLib.getInstance().logEvent(context, "level_locked_clicked", eventValues)
    }

    /**
     * Completes the progression started by logLevelStart; both build their tiers from dbType,
     * topicId and levelNum in the same order.
     */
    fun logLevelFinish(topicId: Int, levelNum: Int) {
        firebaseAnalytics.logEvent(
            "level_finish", Bundle().apply {
                putString("db_type", dbType)
                putInt("topic_id", topicId)
                putInt("level_num", levelNum)
            }
        )

        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["db_type"] = dbType
        eventValues["level_num"] = levelNum
        eventValues["topic_id"] = topicId
        AppsFlyerLib.getInstance().logEvent(context, "level_finish", eventValues)

        GameAnalytics.addProgressionEvent(
            GAProgressionStatus.Complete, dbType,
            topicId.toString(), levelNum.toString()
        )
    }

    /**
     * Firebase and AppsFlyer only, with no GameAnalytics progression.
     */
    fun logQuestionOpen(topicId: Int, levelNum: Int, questionId: Int) {
        firebaseAnalytics.logEvent(
            "question_open", Bundle().apply {
                putString("db_type", dbType)
                putInt("topic_id", topicId)
                putInt("level_num", levelNum)
                putInt("question_id", questionId)
            }
        )

        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["db_type"] = dbType
        eventValues["level_num"] = levelNum
        eventValues["topic_id"] = topicId
        eventValues["question_id"] = questionId
        AppsFlyerLib.getInstance().logEvent(context, "question_open", eventValues)
    }

    /**
     * solvingTime goes to Firebase as a long but is left out of the AppsFlyer map, which carries
     * only the ids and dbType.
     */
    fun logQuestionSolve(question: QuestionModel) {
        firebaseAnalytics.logEvent(
            "question_solve", Bundle().apply {
                putString("db_type", dbType)
                putInt("topic_id", question.topicId)
                putInt("level_num", question.levelNum)
                putInt("question_id", question.questionId)
                putLong("solving_time", question.solvingTime)
            }
        )

        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["db_type"] = dbType
        eventValues["level_num"] = question.levelNum
        eventValues["topic_id"] = question.topicId
        eventValues["question_id"] = question.questionId
        AppsFlyerLib.getInstance().logEvent(context, "question_solve", eventValues)
    }

    /**
     * Sets the same id on both Firebase Analytics and Crashlytics.
     */
    fun setUserId2(userUDID: String) {
        firebaseAnalytics.setUserId(userUDID)
        FirebaseCrashlytics.getInstance().setUserId(userUDID) // For crash watcher
    }

    fun logBug(bugType: String) {
        firebaseAnalytics.logEvent(
            "bug", Bundle().apply {
                putString("bug_type", bugType)
            }
        )
    }

    fun logRating(type: String) {
        firebaseAnalytics.logEvent(
            "rating", Bundle().apply {
                putString("rating_type", type)
            }
        )
    }

    /**
     * Same naming scheme: sessionNum 1 becomes the event "session_num_1".
     */
    fun logSessionNum(sessionNum: Int) {
        firebaseAnalytics.logEvent("session_num_" + sessionNum, Bundle())
    }

    fun logMigration(migrationType: String) {
        firebaseAnalytics.logEvent(
            "migration", Bundle().apply {
                putString("migration_type", migrationType)
            }
        )
    }

    /**
     * notificationType may be null and is stored as given.
     */
    fun logNotifications(notificationType: String?) {
        firebaseAnalytics.logEvent(
            "notifications", Bundle().apply {
                putString("notification_type", notificationType)
            }
        )
    }

    fun logMarketPremiumClicked() {
        firebaseAnalytics.logEvent("market_premium_clicked", Bundle())
    }

    fun logMarketPremiumPurchased() {
        firebaseAnalytics.logEvent("market_premium_purchased", Bundle())
    }

    /**
     * Both unlock events go to Firebase and AppsFlyer but not to GameAnalytics.
     */
    fun logTopicUnlock(topicId: Int) {
        firebaseAnalytics.logEvent(
            "topic_unlock", Bundle().apply {
                putString("db_type", dbType)
                putInt("topic_id", topicId)
            }
        )
        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["db_type"] = dbType
        eventValues["topic_id"] = topicId
        AppsFlyerLib.getInstance().logEvent(context, "topic_unlock", eventValues)
    }

    fun logLevelUnlock(topicId: Int, levelNum: Int) {
        firebaseAnalytics.logEvent(
            "level_unlock", Bundle().apply {
                putString("db_type", dbType)
                putInt("topic_id", topicId)
                putInt("level_num", levelNum)
            }
        )
        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["db_type"] = dbType
        eventValues["level_num"] = levelNum
        eventValues["topic_id"] = topicId
        AppsFlyerLib.getInstance().logEvent(context, "level_unlock", eventValues)
    }

    fun logOurGamesDownloadFailure(reason: String?) {
        firebaseAnalytics.logEvent(
            "pribevel_games_download_failure", Bundle().apply {
                putString("pribevel_games_download_failure_reason", reason)
            }
        )
    }

    /**
     * amount arrives as an Int but is stored as a double under currency_amount, the same key and
     * type logSpendVirtualCurrency uses; 50 becomes 50.0.
     */
    fun logEarnVirtualCurrency(earnType: String?, amount: Int) {
        firebaseAnalytics.logEvent(
            "earn_virtual_currency", Bundle().apply {
                putString("earn_virtual_currency_type", earnType)
                putDouble("currency_amount", amount.toDouble())
            }
        )
    }

    fun logSpendVirtualCurrency(spendType: String?, amount: Double) {
        firebaseAnalytics.logEvent(
            "spend_virtual_currency", Bundle().apply {
                putString("spend_virtual_currency_type", spendType)
                putDouble("currency_amount", amount)
            }
        )
    }

    /**
     * Sets two crash-report keys from values AppUtils returns at call time, so calling again
     * refreshes them.
     */
    fun setCustomKeys() {
        FirebaseCrashlytics.getInstance().setCustomKey("country", AppUtils.getNetworkCountry(context))
        FirebaseCrashlytics.getInstance().setCustomKey("language", AppUtils.getDeviceLanguage())
    }

    fun logLowMemory(desc: String) {
        firebaseAnalytics.logEvent(
            "low_memory", Bundle().apply {
                putString("low_memory_desc", desc)
            }
        )
    }

    /**
     * event is used unchanged as the event name for both Firebase and AppsFlyer, with no
     * parameters; AppsFlyer still receives an empty map.
     */
    fun logCustomEvent(event: String) {
        firebaseAnalytics.logEvent(event, Bundle())
        val eventValues: MutableMap<String, Any> = HashMap()
        AppsFlyerLib.getInstance().logEvent(context, event, eventValues)
    }

    /**
     * The dbType parameter shadows the property, so this event carries the caller's value,
     * possibly null, not the shared dbType.
     */
    fun logQuestionFtdRestart(question: QuestionModel, dbType: String?) {
        firebaseAnalytics.logEvent("question_ftd_restart", Bundle().apply {
            putInt("topic_id", question.topicId)
            putInt("level_num", question.levelNum)
            putInt("question_id", question.questionId)
            putString("db_type", dbType)
        })
    }

    /**
     * Firebase only; unlike logQuestionFtdRestart, it reads the shared dbType property.
     */
    fun logQuestionShare(sharePlatform: String?, question: QuestionModel) {
        firebaseAnalytics.logEvent("question_share", Bundle().apply {
            putString("db_type", dbType)
            putInt("topic_id", question.topicId)
            putInt("level_num", question.levelNum)
            putInt("question_id", question.questionId)
            putString("share_platform", sharePlatform)
        })
    }
}
