/*
 * Starts up the app process. Once Hilt has injected the managers, onCreate brings up Firebase and
 * remote config defaults, ads, attribution, emoji, billing and sound. It also moves settings out
 * of the legacy general-data preferences before initPurchaseListener and initAnalytics read the
 * database type code. The order of onCreate matters: Realm is opened only if that migration or an
 * earlier run set shouldUseRealm. Emoji loading and session counting run on the injected
 * application scope on the IO dispatcher, so they can finish after onCreate returns. An
 * uncaught-exception handler is chained in front of the previous default one.
 */
package com.pribevel.app

import androidx.core.provider.FontRequest
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.lifecycle.ProcessLifecycleOwner
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.google.firebase.FirebaseApp
import com.pribevel.database.DatabaseManager
import com.pribevel.helpers.LocaleHelper
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataStoreManager
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.DeviceHelper
import com.pribevel.sync.PreferencesManager
import com.pribevel.sync.PurchaseManager
import com.pribevel.sync.RemoteConfigManager
import com.pribevel.sync.SoundManager
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppLogger
import com.pribevel.utils.BackgroundListener
import com.pribevel.utils.access.AccessManager
import dagger.hilt.android.HiltAndroidApp
import io.realm.Realm
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The lateinit fields below are filled by Hilt during super.onCreate(). Touching any of them
 * before that call throws UninitializedPropertyAccessException.
 */
@HiltAndroidApp
class MyApplication : HiltApplicationBase() {
    @Inject
    lateinit var dataStoreManager: DataStoreManager
    @Inject
    lateinit var dataSyncManager: DataSyncManager

    @Inject
    lateinit var utilsManager: DeviceHelper

    @Inject
    lateinit var preferencesManager: PreferencesManager

    @Inject
    lateinit var analyticsEventsManager: AnalyticsTracker

    @Inject
    lateinit var remoteConfigManager: RemoteConfigManager

    /**
     * Coroutines launched on this scope are never cancelled by anything in this class.
     */
    @Inject
    @ApplicationScope
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var soundManager: SoundManager

    @Inject
    lateinit var purchaseManager: PurchaseManager

    /**
     * Passes the current database type code to the analytics tracker.
     */
    private fun initAnalytics() {
        // This runs after retrieveDataFromOldComplexGeneralData, so a migrated user reports the
        // code copied from the legacy data.
        analyticsEventsManager.dbType = dataSyncManager.getCurrentDbTypeCode()
    }

    private fun initAndLogAppPreferencesForAnalyticsAndCrashlytics() {
        // Records one new session per onCreate off the main thread. It stores the last-run time
        // and increments the persisted counter before logging.
        applicationScope.launch(Dispatchers.IO) {
            val lastrun = System.currentTimeMillis()
            dataStoreManager.setLastRun(lastrun)
            var sessionsCount = dataStoreManager.getSessionsCount()
            sessionsCount++
            dataStoreManager.setSessionsCount(sessionsCount)
            analyticsEventsManager.logCustomEvent("session")
            // Only the first ten sessions get a numbered event. For example, a stored count of 9
            // becomes 10 and is logged as session 10, while a stored 10 becomes 11 and only the
            // generic "session" event is sent.
            if (sessionsCount <= 10) {
                analyticsEventsManager.logSessionNum(sessionsCount)
            }
            analyticsEventsManager.setCustomKeys()
            analyticsEventsManager.setUserId2(dataStoreManager.getUserUDID())
        }
    }

    private fun initAppsFlyer() {
        AppLogger.logDebug(MyApplication::class.java.simpleName + "-> initAppsFlyer", true)
        // On Firebase Test Lab devices the attribution SDK is neither initialised nor started.
        if (utilsManager.isFirebaseTestLab) {
            return
        }
        // Every callback only writes to the debug log; no attribution data is stored or passed on.
        val conversionDataListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: Map<String, Any>) {
                AppLogger.logDebug(javaClass.simpleName + "-> initAppsFlyer: onConversionDataSuccess")
                for (attrName in conversionData.keys) {
                    AppLogger.logDebug(javaClass.simpleName + "-> initAppsFlyer: onConversionDataSuccess: attribute: \" + " + attrName + " + \" = \" + " + conversionData[attrName])
                }
            }

            override fun onConversionDataFail(errorMessage: String) {
                AppLogger.logDebug(javaClass.simpleName + "-> initAppsFlyer: onConversionDataFail: error getting conversion data: " + errorMessage)
            }

            override fun onAppOpenAttribution(attributionData: MutableMap<String, String>) {
                for (attrName in attributionData.keys) {
                    AppLogger.logDebug(javaClass.simpleName + "-> initAppsFlyer: onAppOpenAttribution: attribute: \" + " + attrName + " + \" = \" + " + attributionData[attrName])
                }
            }

            override fun onAttributionFailure(errorMessage: String) {
                AppLogger.logDebug(javaClass.simpleName + "-> error onAttributionFailure : " + errorMessage)
            }
        }

        // init must come before start so that the conversion listener is registered when the SDK
        // begins reporting.
        AppsFlyerLib.getInstance().init("", conversionDataListener, applicationContext)
        AppsFlyerLib.getInstance().start(applicationContext)
    }

    private fun initEmojis() {
        AppLogger.logDebug(MyApplication::class.java.simpleName + "-> initEmojis", true)
        /// Preload system Emojis

        applicationScope.launch(Dispatchers.IO) {
            // This is a downloadable-font request to the Google Play services font provider. The
            // certificate array resource is used to verify that provider's signature.
            val fontRequest = FontRequest(
                    "com.google.android.gms.fonts",
                    "com.google.android.gms",
                    "Noto Color Emoji Compat",
                    R.array.com_google_android_gms_fonts_certs
            )
            val config = FontRequestEmojiCompatConfig(applicationContext, fontRequest)
            // With replace-all on, EmojiCompat draws every emoji with the downloaded font, not
            // just the ones the system font lacks.
            config.setReplaceAll(true)
            EmojiCompat.init(config)
        }
    }

    private fun initAudienceNetwork() {
        // As with AppsFlyer, the ad SDK stays uninitialised on Firebase Test Lab devices.
        if (utilsManager.isFirebaseTestLab) {
            return
        }
        AudienceNetworkAds.initialize(applicationContext)

        // The same AccessManager gate also controls whether logUncaughtException prints stack
        // traces.
        if (AccessManager.isAccessGranted()) {
            AdSettings.turnOnSDKDebugger(applicationContext)
            AdSettings.setDebugBuild(true)
        }
    }

    private fun initFirebase() {
        // Remote config defaults are set only after FirebaseApp exists. onCreate calls this first
        // so that later steps can rely on Firebase.
        FirebaseApp.initializeApp(applicationContext)
        remoteConfigManager.initDefaults()
    }

    private fun initPurchaseListener() {
        // Sets the language code from the current database type code
        LocaleHelper.languageCode = dataSyncManager.getCurrentDbTypeCode()
    }

    private fun startPurchaseConnection() {
        purchaseManager.initializeBilling()
    }

    private fun initSoundManager() {
        soundManager.initAndLoadSounds()
    }

    private fun installUncaughtExceptionHandler() {
        val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler() // Save a copy of the default exception handler
        Thread.setDefaultUncaughtExceptionHandler { t: Thread, e: Throwable -> logUncaughtException(defaultExceptionHandler, t, e) } // Install new exception handler
    }

    /**
     * The thread name, exception and stack trace are logged before the previous handler is called,
     * so the platform's usual crash handling still follows. If no previous handler existed (null),
     * the exception is only logged.
     */
    private fun logUncaughtException(defaultExceptionHandler: Thread.UncaughtExceptionHandler?, t: Thread, e: Throwable) {
        if (AccessManager.isAccessGranted()) {
            e.printStackTrace()
        }
        AppLogger.logDebug("Uncaught exception: " + t.name + ": " + e, true)
        AppLogger.logDebug("Uncaught exception stacktrace: " + e.stackTrace.contentToString(), true)

        // Call the original exception handler
        defaultExceptionHandler?.uncaughtException(t, e)
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.logDebug(MyApplication::class.java.simpleName + "-> onCreate")
        initFirebase()
        initAudienceNetwork()
        retrieveDataFromOldComplexGeneralData()
        initPurchaseListener()
        initAnalytics()
        // Realm is initialised and migrated only when this flag is true.
        // retrieveDataFromOldComplexGeneralData can set it, which is why that step runs earlier.
        if (preferencesManager.shouldUseRealm) {
            Realm.init(applicationContext)
            DatabaseManager.getInstance().migrate()
        }
        initEmojis()
        // The handler captured as the previous default is whichever one is in place at this point
        // in onCreate.
        installUncaughtExceptionHandler()
        initAppsFlyer()
        initAndLogAppPreferencesForAnalyticsAndCrashlytics()
        startPurchaseConnection()
        initSoundManager()
        // Process-wide lifecycle events are delivered to BackgroundListener from here on.
        ProcessLifecycleOwner.get().lifecycle.addObserver(BackgroundListener)
    }

    /**
     * Android calls this only in emulated processes; on devices the process is killed without this
     * callback.
     */
    override fun onTerminate() {
        super.onTerminate()
        AppLogger.logDebug(MyApplication::class.java.simpleName + "-> onTerminate")
        soundManager.release2()
        purchaseManager.restorePurchases()
    }

    /**
     * This is a one-time migration. While the flag is true, each field of the legacy general-data
     * object is copied into DataSyncManager and the app is switched to Realm. The old preferences
     * are then cleared and the flag is turned off, so later launches skip this step.
     */
    private fun retrieveDataFromOldComplexGeneralData() {
        var shouldContinueRetrieving = preferencesManager.shouldRetrieveDataFromOldComplexGeneralData
        AppLogger.logDebug(MyApplication::class.java.simpleName + "-> retrieveDataFromOldComplexGeneralData : shouldRetrieveDataFromOldGeneralData: " + shouldContinueRetrieving, true)
        if (shouldContinueRetrieving) {
            val oldGeneralData = preferencesManager.getGeneralData()
            AppLogger.logDebug(MyApplication::class.java.simpleName + "-> retrieveDataFromOldComplexGeneralData: generalData: " + oldGeneralData)
            // With no legacy object (null), nothing is copied and shouldUseRealm is left as it
            // was. The prefs are still cleared and the flag reset, so the migration is tried only
            // once.
            if (oldGeneralData != null) {
                dataSyncManager.setCurrentDbTypeCode(oldGeneralData.currentDbTypeCode)
                dataSyncManager.setRewardForLikeFacebook(oldGeneralData.isRewardedForLikeFacebookPage)
                dataSyncManager.setRewardForFollowInstagram(oldGeneralData.isRewardedForFollowInstagramPage)
                dataSyncManager.setRewardForFollowTiktok(oldGeneralData.isRewardedForFollowTiktokPage)
                dataSyncManager.isRewardedForShareWhatsapp = oldGeneralData.isRewardedForWhatsappShare
                dataSyncManager.setPremium(oldGeneralData.isPremium)
                dataSyncManager.isSoundWork = oldGeneralData.isSoundWork
                dataSyncManager.setGameTime(oldGeneralData.gameTime)
                dataSyncManager.setCoins(oldGeneralData.coins)
                preferencesManager.setShouldUseRealm(true)
                // The legacy isFirstRun value decides whether the welcome screen is shown.
                dataSyncManager.setShouldShowWelcome(oldGeneralData.isFirstRun)
            }
            // clearPrefs runs before the flag is written false. So even if clearing wipes the
            // flag, the explicit write afterwards leaves it false.
            preferencesManager.clearPrefs()
            preferencesManager.setShouldRetrieveDataFromOldComplexGeneralData(false)
        }
    }
}
