/*
 * Runs banner, interstitial and rewarded video ads across AdMob, Facebook and IronSource, trying
 * the providers for each ad type in ascending priority order from the synced ads config and
 * falling to the next one when a show or load fails. A caller must call attach with the hosting
 * activity and lifecycle, then initAds, which starts the IronSource SDK and staggers the provider
 * loads. Then showInterstitialAd or showRewardedAd can run. Network callbacks lead back into
 * shared index counters and the pending reward data, which drive coin rewards, analytics counters
 * and events on two SharedFlows. The lifecycle's ON_DESTROY releases all of it.
 */
package com.pribevel.managers.adsManager

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.withStateAtLeast
import com.facebook.ads.InterstitialAd
import com.facebook.ads.RewardedVideoAd
import com.gameanalytics.sdk.GAAdAction
import com.gameanalytics.sdk.GAAdType
import com.gameanalytics.sdk.GameAnalytics
import com.google.android.gms.ads.AdError
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.integration.IntegrationHelper
import com.pribevel.dataClasses.RewardVideoData
import com.pribevel.dataClasses.adsConfig.AdProvider
import com.pribevel.dataClasses.adsConfig.AdsConfig
import com.pribevel.enums.ERewardedAdType
import com.pribevel.picsquiz.R
import com.pribevel.sync.AnalyticsTracker
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.DeviceHelper
import com.pribevel.sync.SoundManager
import com.pribevel.utils.AppLogger
import com.pribevel.utils.access.AccessManager
import com.pribevel.utils.extensions.launchSharedFlowEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdsManager(
    private val context: Context,
    private val applicationScope: CoroutineScope,
    private val analyticsEventsManager: AnalyticsTracker,
    private val dataSyncManager: DataSyncManager,
    private val soundManager: SoundManager,
    private val utilsManager: DeviceHelper
) : LifecycleObserver {
    /**
     * Declared but not read by any code in this class.
     */
    private enum class ProviderState { NON, READY, ERROR }
    /**
     * The rewarded request in progress, set by showRewardedAd and cleared by hideRewardAd.
     * rewardPlayer and sendRewardedClosed do nothing while it is null, so late network callbacks
     * after a clear are ignored.
     */
    private var currentRewardData: RewardVideoData? = null

    /**
     * Both are set by attach and cleared by releaseAds. Banner loads, IronSource init and
     * lifecycle-gated events depend on them.
     */
    private var activity: Activity? = null
    private var lifecycle: Lifecycle? = null
    /**
     * Position in the sorted provider list for each ad type. The run methods read it and the next
     * methods advance it.
     */
    private var bannerIndex = 0
    private var interstitialIndex = 0
    private var rewardedIndex = 0
    /**
     * adsInitialized is set inside the coroutine started by initAds. bannersReady makes banner
     * setup and interstitial preloading happen once until releaseAds resets both flags.
     */
    private var adsInitialized = false
    private var bannersReady = false

    /**
     * Main-thread scope created by attach and cancelled by releaseAds. initAds and
     * onPremiumCancelled do nothing before attach, because this is null then.
     */
    private var scope: CoroutineScope? = null

    /**
     * With no replay and no buffer, an event emitted while nothing collects is dropped. An event
     * emitted while collectors exist waits until each has taken it.
     */
    private val bannerEventsMutable = MutableSharedFlow<BannerEvent>(
        replay = 0,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
    val bannerEvents: SharedFlow<BannerEvent> = bannerEventsMutable.asSharedFlow()

    private val adsEventsMutable = MutableSharedFlow<AdsEvent>(
        replay = 0,
        extraBufferCapacity = 0,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
    val adsEvents: SharedFlow<AdsEvent> = adsEventsMutable.asSharedFlow()

    /**
     * Banner UI signals: a loaded view to insert, no view to show, the height to reserve, or an
     * order to show or hide the container.
     */
    sealed class BannerEvent {
        data class OnBannerCreated(var adView: View) : BannerEvent()
        object BannerHidden : BannerEvent()
        data class OnBannerHeightMeasured(val bannerHeight: Int) : BannerEvent()
        data class ForceShowBannerContainer(val shouldShow: Boolean) : BannerEvent()
    }

    /**
     * Outcome signals for full-screen ads. Rewarded closes carry whether the reward was earned
     * and, for coin types, the amount.
     */
    sealed class AdsEvent {
        object AdsStateClosed : AdsEvent()
        object AdsStateRewardEarned : AdsEvent()
        data class OnExtraCoinsRewardedAdClosed(val isRewarded: Boolean, val rewardAmount: Int) : AdsEvent()
        data class OnBonusRewardedAdClosed(val isRewarded: Boolean, val rewardAmount: Int) :
            AdsEvent()
        data class OnSkipLevelRewardedAdClosed(val isRewarded: Boolean) : AdsEvent()
        data class OnDoubleUpRewardedAdClosed(val isRewarded: Boolean) : AdsEvent()
        data class OnLuckyWheelSpinRewardedAdClosed(val isRewarded: Boolean) : AdsEvent()
    }



    /**
     * Filled only when empty by the init*Providers methods and never cleared, so the first config
     * read stays in use for the life of this instance.
     */
    private val bannerProviders = mutableListOf<AdProvider>()
    private val interstitialProviders = mutableListOf<AdProvider>()
    private val rewardedProviders = mutableListOf<AdProvider>()

    /**
     * Keys must match AdProvider.providerName exactly. For a name not in a map, the ?.invoke call
     * runs nothing and the chain does not move on to the next provider.
     */
    private val bannerLoaders: Map<String, () -> Unit> = mapOf(
        "admob" to ::initAdmobBannerAd,
        "facebook" to ::initFacebookBannerAds,
        "iron" to ::initIronSourceBannerAd,
    )

    private val interstitialShowers: Map<String, () -> Unit> = mapOf(
        "admob" to ::showAdmobInterstitialAd,
        "facebook" to ::showFacebookInterstitialAd,
        "iron" to ::showIronSourceInterstitialAd,
    )

    private val rewardedShowers: Map<String, () -> Unit> = mapOf(
        "admob" to ::showAdmobRewardedAd,
        "facebook" to ::showFacebookRewardedAd,
        "iron" to ::showIronSourceRewardedAd,
    )



    /**
     * Waits until the observed lifecycle is at least CREATED before emitting. If no lifecycle is
     * attached, the safe call skips it and the event is never sent.
     */
    private fun sendAdsEvent(event: AdsEvent) {
        applicationScope.launch {
            lifecycle?.withStateAtLeast(Lifecycle.State.CREATED) {
                launchSharedFlowEvent(applicationScope, adsEventsMutable, event)
            }
        }
    }

    /**
     * AdMob reports the interstitial outcome through the show callback. A dismissal reloads the ad
     * for next time and counts a close. A failure to show also reloads but moves on to the next
     * provider. When no ad is loaded, it moves on without a reload.
     */
    private fun showAdmobInterstitialAd() {
        AppLogger.logDebug("AdsManager-> showAdmobInterstitialAd")
        InterstitialHelper.showAdmobInterstitialAd(
            activity,
            object : InterstitialHelper.ShowCallback {
                override fun onDismissed() {
                    AppLogger.logDebug(
                        "AdsManager-> showAdmobInterstitialAd: onAdDismissedFullScreenContent"
                    )
                    createAndLoadAdmobInterstitialAd()
                    onInterstitialAdClosed()
                }

                override fun onShowFailed(adError: AdError) {
                    AppLogger.logDebug(
                        "AdsManager-> showAdmobInterstitialAd: onInterstitialFailedToShow"
                    )
                    GameAnalytics.addAdEvent(
                        GAAdAction.FailedShow,
                        GAAdType.Interstitial,
                        "admob",
                        "default"
                    )
                    createAndLoadAdmobInterstitialAd()
                    nextInterstitialProvider()
                }

                override fun onUnavailable() {
                    AppLogger.logDebug(
                        "AdsManager-> showAdmobInterstitialAd: onInterstitialAdFailure"
                    )
                    nextInterstitialProvider()
                }
            }
        )
    }

    /**
     * AdMob rewarded outcome comes through the callback. The reward is granted in onRewarded, and
     * the close event in onDismissed reports whether it was earned. The ad is reloaded only after
     * a dismissal.
     */
    private fun showAdmobRewardedAd() {
        RewardedHelper.showAdmobRewardedAd(
            activity,
            object : RewardedHelper.AdmobRewardCallback {
                override fun onDismissed(isRewarded: Boolean) {
                    AppLogger.logDebug(
                        "AdsManager-> showAdmobRewardedAd-> onRewardedAdVideoClosed-> isRewarded:${isRewarded}"
                    )
                    createAndLoadAdmobRewardedAd()
                    sendRewardedClosed(isRewarded)
                }

                override fun onFailedToShow() {
                    AppLogger.logDebug(
                        "AdsManager-> showAdmobRewardedAd: Failure"
                    )
                    GameAnalytics.addAdEvent(
                        GAAdAction.FailedShow,
                        GAAdType.RewardedVideo,
                        "admob",
                        currentRewardData?.rewardedType.orEmpty()
                    )
                    // Only the next provider is tried here. Admob is reloaded in
                    // onDismissed, not on this failure path.
                    nextRewardedProvider()
                }

                override fun onRewarded() {
                    AppLogger.logDebug(
                        "AdsManager-> showAdmobRewardedAd-> onRewardPlayer"
                    )
                    rewardPlayer("admob")
                }
            }
        )
    }

    /**
     * Facebook's dismissal is handled by the callback registered at load time. Here a missing,
     * unloaded or invalidated ad logs a failed show, starts a fresh load and falls through to the
     * next provider.
     */
    private fun showFacebookInterstitialAd() {
        AppLogger.logDebug("AdsManager-> showFacebookInterstitialAd")
        val fbAd: InterstitialAd? = InterstitialHelper.getFacebookAd()

        if (fbAd != null && fbAd.isAdLoaded && !fbAd.isAdInvalidated) {
            fbAd.show()
        } else {
            GameAnalytics.addAdEvent(
                GAAdAction.FailedShow, GAAdType.Interstitial, "facebook", "default"
            )
            createAndLoadFacebookInterstitialAd()
            nextInterstitialProvider()
        }
    }

    /**
     * Closing and rewarding come from the callback given in createAndLoadFacebookRewardedAd. This
     * only shows a loaded ad or moves on to the next provider.
     */
    private fun showFacebookRewardedAd() {
        val fbRewardedAd: RewardedVideoAd? = RewardedHelper.facebookRewardedAd
        if (fbRewardedAd != null && fbRewardedAd.isAdLoaded) {
            fbRewardedAd.show()
        } else {
            AppLogger.logDebug("AdsManager--> showFacebookRewardedAd: Failure")
            GameAnalytics.addAdEvent(
                GAAdAction.FailedShow,
                GAAdType.RewardedVideo,
                "facebook",
                currentRewardData?.rewardedType.orEmpty()
            )
            nextRewardedProvider()
        }
    }

    /**
     * The close and show-failure callbacks for IronSource were registered in
     * createAndLoadIronSourceInterstitialAd. When no interstitial is ready, the next provider is
     * tried.
     */
    private fun showIronSourceInterstitialAd() {
        AppLogger.logDebug("AdsManager-> showIronSourceInterstitialAd")
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial()
        } else {
            GameAnalytics.addAdEvent(
                GAAdAction.FailedShow, GAAdType.Interstitial, "ironsource", "default"
            )
            nextInterstitialProvider()
        }
    }

    /**
     * Unlike the other providers, this branch records no GameAnalytics failure event before
     * falling through.
     */
    private fun showIronSourceRewardedAd() {
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo()
        } else {
            AppLogger.logDebug("AdsManager--> showIronSourceRewardedAd: Failure")
            nextRewardedProvider()
        }
    }

    private fun createAndLoadAdmobInterstitialAd() {
        AppLogger.logDebug("AdsManager-> createAndLoadAdmobInterstitialAd")
        InterstitialHelper.createAndLoadAdmobInterstitialAd(
            context, applicationScope
        )
    }

    /**
     * Facebook interstitial dismissal is wired here at load time, because
     * showFacebookInterstitialAd calls show() without a callback.
     */
    private fun createAndLoadFacebookInterstitialAd() {
        InterstitialHelper.createAndLoadFacebookInterstitialAd(
            context,
            applicationScope,
            callback = object :
                InterstitialHelper.DismissCallback {
                override fun onDismissed() {
                    AppLogger.logDebug(
                        "AdsManager-> createAndLoadFacebookInterstitialAd-> onInterstitialDismissed. "
                    )
                    onInterstitialAdClosed()
                }
            }
        )
    }

    private fun createAndLoadAdmobRewardedAd() {
        RewardedHelper.loadAdmobRewardedAd(context, applicationScope)
    }


    /**
     * The close callback reloads the Facebook ad before reporting the close, so the next request
     * finds a loaded ad. onRewardedVideoCompleted grants the reward separately.
     */
    private fun createAndLoadFacebookRewardedAd() {
        RewardedHelper.loadFacebookRewardedAd(
            context,
            applicationScope,
            object : RewardedHelper.VideoRewardCallback {
                override fun onClosed(isRewarded: Boolean) {
                    createAndLoadFacebookRewardedAd()
                    sendRewardedClosed(isRewarded)
                }

                override fun onRewardedVideoCompleted() {
                    rewardPlayer("facebook")
                }
            }
        )
    }


    /**
     * IronSource callbacks live on the load call. A dismissal counts a close, and a show failure
     * moves on to the next interstitial provider.
     */
    private fun createAndLoadIronSourceInterstitialAd() {
        InterstitialHelper.createAndLoadIronSourceInterstitialAd(
            applicationScope,
            object : InterstitialHelper.IronSourceCallback {
                override fun onDismissed() {
                    AppLogger.logDebug(
                        "AdsManager-> createAndLoadIronSourceInterstitialAd: onInterstitialAdClosed"
                    )
                    onInterstitialAdClosed()
                }

                override fun onShowFailed() {
                    AppLogger.logDebug(
                        "AdsManager-> createAndLoadIronSourceInterstitialAd: onInterstitialAdClosed"
                    )
                    nextInterstitialProvider()
                }
            }
        )
    }

    /**
     * IronSource rewarded callbacks: close reports the outcome, failure logs and falls through,
     * and reward pays the player. No reload is started from here.
     */
    private fun createAndLoadIronSourceRewardedAd() {
        RewardedHelper.loadIronSourceRewardedAd(object :
            RewardedHelper.IronSourceRewardCallback {
            override fun onClosed(isRewarded: Boolean) {
                AppLogger.logDebug(
                    "AdsManager-> createAndLoadIronSourceRewardedAd-> onRewardedAdVideoClosed-> isRewarded:${isRewarded}"
                )
                sendRewardedClosed(isRewarded)
            }

            override fun onFailed() {
                AppLogger.logDebug(
                    "AdsManager-> createAndLoadIronSourceRewardedAd-> onRewardedAdFailure"
                )
                GameAnalytics.addAdEvent(
                    GAAdAction.FailedShow,
                    GAAdType.RewardedVideo,
                    "ironsource",
                    currentRewardData?.rewardedType.orEmpty()
                )
                nextRewardedProvider()
            }

            override fun onRewarded() {
                AppLogger.logDebug(
                    "AdsManager-> createAndLoadIronSourceRewardedAd-> onRewardPlayer"
                )
                rewardPlayer("iron")
            }
        })
    }

    /**
     * Destroys every helper's ads, then detaches from the lifecycle and cancels the scope, which
     * also stops any staggered loads still waiting in a delay. Resetting both flags lets a later
     * attach plus initAds go through setup again.
     */
    private fun releaseAds() {
        BannerHelper.destroyBanners()
        InterstitialHelper.destroy()
        RewardedHelper.destroy()
        lifecycle?.removeObserver(this)
        scope?.cancel()
        activity = null
        lifecycle = null
        adsInitialized = false
        bannersReady = false
    }

    /**
     * For example, with 3 providers at index 2, the increment gives 3, which is not below 3. The
     * index returns to 0 and AdsStateRewardEarned is sent, so the caller still gets an event after
     * every provider has failed.
     */
    private fun nextRewardedProvider() {
        if (++rewardedIndex < rewardedProviders.size) {
            runRewardedProvider()
        } else {
            rewardedIndex = 0
            sendAdsEvent(AdsEvent.AdsStateRewardEarned)
        }
    }

    /**
     * Fills and sorts the list on first use, then runs the loader for the provider at bannerIndex.
     * The list must be non-empty after init for the index lookup to succeed.
     */
    private fun runBannerProvider() {
        if (bannerProviders.isEmpty()) initBannerProviders()
        bannerLoaders[bannerProviders[bannerIndex].providerName]?.invoke()
    }

    /**
     * Same pattern for interstitials: lazy list fill, then dispatch by providerName to the
     * matching show method.
     */
    private fun runInterstitialProvider() {
        if (interstitialProviders.isEmpty()) initInterstitialProviders()
        interstitialShowers[interstitialProviders[interstitialIndex].providerName]?.invoke()
    }


    /**
     * Dispatches to the rewarded show method for rewardedIndex. That method either shows an ad or
     * calls nextRewardedProvider itself.
     */
    private fun runRewardedProvider() {
        if (rewardedProviders.isEmpty()) {
            initRewardedProviders()
        }
        rewardedShowers[rewardedProviders[rewardedIndex].providerName]?.invoke()
    }

    /**
     * Tells the UI to show (true) or hide (false) the banner container, independent of whether an
     * ad view exists.
     */
    private fun postForceShowBanner(shouldShow: Boolean) {
        launchSharedFlowEvent(
            applicationScope,
            bannerEventsMutable,
            BannerEvent.ForceShowBannerContainer(shouldShow)
        )
    }

    /**
     * Reads the synced config at the moment a provider list is first filled. The config must
     * already be present by then.
     */
    private fun adsConfig(): AdsConfig = dataSyncManager.adsConfig!!

    /**
     * Needs an activity. If none is attached, it returns without loading and without falling
     * through to another provider.
     */
    private fun initAdmobBannerAd() {
        AppLogger.logDebug("AdsManager-> initAdmobBannerAd Start")
        val activity = activity ?: return
        BannerHelper.loadAdmobBanner(
            activity,
            applicationScope,
            object : BannerHelper.BannerCallback {
                override fun onBannerLoaded() {
                    AppLogger.logDebug("AdsManager-> initAdmobBannerAd: onBannerAdLoaded")
                    // Any provider that finishes loading publishes the banner view through
                    // publishBannerView.
                    publishBannerView()
                }

                override fun onBannerFailed() {
                    AppLogger.logDebug("AdsManager-> initAdmobBannerAd: onBannerFailure")
                    GameAnalytics.addAdEvent(
                        GAAdAction.FailedShow, GAAdType.Banner, "admob", "default"
                    )
                    nextBannerProvider()
                }

                // Forwards the measured banner height so the UI can resize the container.
                override fun onHeightKnown(height: Int) {
                    AppLogger.logDebug(
                        "AdsManager-> initAdmobBannerAd: onBannerHeightCalculated: height: $height"
                    )
                    launchSharedFlowEvent(
                        applicationScope,
                        bannerEventsMutable,
                        BannerEvent.OnBannerHeightMeasured(height)
                    )
                }
            }
        )
    }

    /**
     * Sorted ascending by providerPriority. For example, priorities 3, 1, 2 are tried in the order
     * 1, 2, 3. The index is reset so the first attempt uses the highest-ranked entry.
     */
    private fun initBannerProviders() {
        bannerProviders.addAll(adsConfig().adsUnits.banner)
        if (bannerProviders.size > 1) bannerProviders.sortWith(BannerProviderComparator())
        bannerIndex = 0
    }

    private fun initFacebookBannerAds() {
        AppLogger.logDebug("AdsManager-> initFacebookBannerAds Start")
        // Facebook banners load with the application context, unlike AdMob and IronSource, which
        // take the activity.
        BannerHelper.loadFacebookBanner(
            context,
            applicationScope,
            object : BannerHelper.BannerCallback {
                override fun onBannerLoaded() {
                    AppLogger.logDebug("AdsManager-> initFacebookBannerAds: onBannerAdLoaded")
                    publishBannerView()
                }

                override fun onBannerFailed() {
                    AppLogger.logDebug("AdsManager-> initFacebookBannerAds: onBannerFailure")
                    GameAnalytics.addAdEvent(
                        GAAdAction.FailedShow, GAAdType.Banner, "facebook", "default"
                    )
                    nextBannerProvider()
                }

                override fun onHeightKnown(height: Int) {
                    AppLogger.logDebug(
                        "AdsManager-> initFacebookBannerAds: onBannerHeightCalculated"
                    )
                    launchSharedFlowEvent(
                        applicationScope,
                        bannerEventsMutable,
                        BannerEvent.OnBannerHeightMeasured(height)
                    )
                }
            }
        )
    }

    private fun initIronSourceBannerAd() {
        AppLogger.logDebug("AdsManager-> initIronSourceBannerAd Start")
        BannerHelper.loadIronSourceBanner(
            activity,
            applicationScope,
            object : BannerHelper.BannerCallback {
                override fun onBannerLoaded() {
                    AppLogger.logDebug("AdsManager->initIronSourceBannerAd: onBannerAdLoaded")
                    publishBannerView()
                }

                override fun onBannerFailed() {
                    AppLogger.logDebug("AdsManager-> initIronSourceBannerAd: onBannerFailure")
                    GameAnalytics.addAdEvent(
                        GAAdAction.FailedShow, GAAdType.Banner, "ironsource", "default"
                    )
                    nextBannerProvider()
                }

                override fun onHeightKnown(height: Int) {
                    AppLogger.logDebug(
                        "AdsManager-> initIronSourceBannerAd: onBannerHeightCalculated"
                    )
                    launchSharedFlowEvent(
                        applicationScope,
                        bannerEventsMutable,
                        BannerEvent.OnBannerHeightMeasured(height)
                    )
                }
            }
        )
    }

    /**
     * Staggers the preloads from when this starts. AdMob loads at 1.5 s, Facebook at 3.2 s and
     * IronSource at 5.1 s. Cancelling the scope stops any load not yet started.
     */
    private suspend fun initInterstitialAds() {
        delay(1500)
        createAndLoadAdmobInterstitialAd()
        delay(1700)
        createAndLoadFacebookInterstitialAd()
        delay(1900)
        createAndLoadIronSourceInterstitialAd()
    }

    private fun initInterstitialProviders() {
        interstitialProviders.addAll(adsConfig().adsUnits.interstitial)
        if (interstitialProviders.size > 1) interstitialProviders.sortWith(
            InterstitialProviderComparator()
        )
        interstitialIndex = 0
    }

    /**
     * Starts IronSource for all three ad units using the attached activity, so attach must come
     * first. The integration check runs only when AccessManager allows it.
     */
    private fun initIronSourceSdk() {
        val ironSourceApiAppKey = activity!!.getString(R.string.iron_source_api_app_key)
        IronSource.init(
            activity,
            ironSourceApiAppKey,
            IronSource.AD_UNIT.INTERSTITIAL,
            IronSource.AD_UNIT.REWARDED_VIDEO,
            IronSource.AD_UNIT.BANNER
        )
        if (AccessManager.isAccessAllowed()) IntegrationHelper.validateIntegration(activity)
    }

    /**
     * Rewarded preloads are staggered the same way: AdMob at 0.5 s, Facebook at 1.2 s and
     * IronSource at 2.1 s after the coroutine starts.
     */
    private suspend fun initRewardedAds() {
        delay(500)
        createAndLoadAdmobRewardedAd()
        delay(700)
        createAndLoadFacebookRewardedAd()
        delay(900)
        createAndLoadIronSourceRewardedAd()
    }

    private fun initRewardedProviders() {
        rewardedProviders.addAll(adsConfig().adsUnits.rewarded)
        if (rewardedProviders.size > 1) rewardedProviders.sortWith(RewardedProviderComparator())
        rewardedIndex = 0
    }

    /**
     * Publishes the adaptive banner height before any provider loads, so the container can reserve
     * its space. It then marks banners ready and starts the banner chain from the top provider.
     */
    private fun setupBannerContainer() {
        activity?.let { act ->
            val currentBannerSize = BannerHelper.getAdaptiveSize(act)
            launchSharedFlowEvent(
                applicationScope,
                bannerEventsMutable,
                BannerEvent.OnBannerHeightMeasured(currentBannerSize.getHeightInPixels(context))
            )
        }
        bannersReady = true
        bannerIndex = 0
        runBannerProvider()
    }

    /**
     * Runs once per attach cycle, and only after initAds. It also preloads interstitials, so those
     * are loaded only when banners are set up.
     */
    private suspend fun initBannersIfReady() {
        if (!bannersReady && adsInitialized) {
            setupBannerContainer()
            initInterstitialAds()
        }
    }

    /**
     * Plays the sound and credits coins at once. The counters and milestone analytics run on a
     * background dispatcher. Milestones are logged for counts 1, 5, 10, 15 and 20. For example, 3
     * and 25 log nothing beyond the regular rewarded event.
     */
    private fun rewardPlayer(source: String) {
        currentRewardData?.let {
            soundManager.playSound("reward")
            applicationScope.launch(Dispatchers.Default) {
                dataSyncManager.incrementRewardedCounter()
                val reward = dataSyncManager.getRewardedCount()
                analyticsEventsManager.logRewarded(it.rewardedType, source)
                if (reward == 1 || reward % 5 == 0) {
                    if (reward <= 20) analyticsEventsManager.logRewardNum(reward)
                }
            }
            // The coins are added here for every rewarded type, and a lucky wheel reward also adds
            // a spin.
            dataSyncManager.addCoins(it.rewardAmount)
            if (it.eRewardedAdType == ERewardedAdType.LUCKY_WHEEL_SPIN) {
                dataSyncManager.incrementSpins()
            }
            analyticsEventsManager.logEarnVirtualCurrency(
                earnType = it.rewardedCoinsType, amount = it.rewardAmount
            )
        }
    }

    /**
     * Maps the pending reward type to its close event. All three double-up types share one event,
     * and any type not listed sends nothing.
     */
    private fun sendRewardedClosed(isRewarded: Boolean) {
        currentRewardData?.let {
            AppLogger.logDebug(
                "AdsManager-> sendEventRewardedAdClosed rewardedAdType: ${it.eRewardedAdType} "
            )
            when (it.eRewardedAdType) {
                ERewardedAdType.EXTRA_COINS -> sendAdsEvent(
                    AdsEvent.OnExtraCoinsRewardedAdClosed(isRewarded, it.rewardAmount)
                )

                ERewardedAdType.BONUS -> sendAdsEvent(
                    AdsEvent.OnBonusRewardedAdClosed(isRewarded, it.rewardAmount)
                )

                ERewardedAdType.LEVEL_MC_FINISHED_DOUBLE_UP -> sendAdsEvent(
                    AdsEvent.OnDoubleUpRewardedAdClosed(isRewarded)
                )

                ERewardedAdType.LEVEL_UNLOCKED_DOUBLE_UP -> sendAdsEvent(
                    AdsEvent.OnDoubleUpRewardedAdClosed(isRewarded)
                )

                ERewardedAdType.LEVEL_FINISHED_DOUBLE_UP -> sendAdsEvent(
                    AdsEvent.OnDoubleUpRewardedAdClosed(isRewarded)
                )

                ERewardedAdType.SKIP_MC_LEVEL_TIME -> {
                    sendAdsEvent(AdsEvent.OnSkipLevelRewardedAdClosed(isRewarded))
                }

                ERewardedAdType.LUCKY_WHEEL_SPIN -> {
                    sendAdsEvent(AdsEvent.OnLuckyWheelSpinRewardedAdClosed(isRewarded))
                }

                else -> Unit
            }
        }
    }

    /**
     * A loaded callback with no view available tells the UI to hide the banner instead.
     */
    private fun publishBannerView() {
        val adView = BannerHelper.getBannerView()
        if (adView == null) {
            launchSharedFlowEvent(
                applicationScope, bannerEventsMutable, BannerEvent.BannerHidden
            )
        } else {
            launchSharedFlowEvent(
                applicationScope, bannerEventsMutable, BannerEvent.OnBannerCreated(adView)
            )
        }
    }

    /**
     * Counts the close on a background dispatcher and logs milestones at counts 1, 5, 10, 15 and
     * 20. It then posts AdsStateClosed, which waits on the lifecycle before emitting.
     */
    private fun onInterstitialAdClosed() {
        AppLogger.logDebug("AdsManager-> onInterstitialAdClosed")
        applicationScope.launch(Dispatchers.Default) {
            dataSyncManager.incrementInterstitialCounter()
            val reward = dataSyncManager.getInterstitialCount()
            analyticsEventsManager.logCustomEvent("interstitial")
            if (reward == 1 || reward % 5 == 0) {
                if (reward <= 20) analyticsEventsManager.logInterstitialNum(reward)
            }
            sendAdsEvent(AdsEvent.AdsStateClosed)
        }
    }

    /**
     * After the last provider, the index resets with no event, so the caller gets no close signal
     * when every interstitial fails.
     */
    private fun nextInterstitialProvider() {
        AppLogger.logDebug("AdsManager-> onInterstitialAdFailure")
        if (++interstitialIndex < interstitialProviders.size) {
            runInterstitialProvider()
        } else {
            interstitialIndex = 0
        }
    }

    /**
     * A failing last banner provider leaves no banner loaded until banners are set up again.
     */
    private fun nextBannerProvider() {
        if (++bannerIndex < bannerProviders.size) {
            runBannerProvider()
        } else {
            bannerIndex = 0
        }
    }

    /**
     * The premium check runs off the main thread. The provider chain then starts on Main, where
     * the index and the ad SDK calls are handled. When shouldShowPremiumOffer is false, no
     * interstitial is shown.
     */
    fun showInterstitialAd() {
        if (utilsManager.isFirebaseTestLab) {
            return
        }
        if (!adsInitialized) initAds()
        applicationScope.launch(Dispatchers.Default) {
            if (!dataSyncManager.shouldShowPremiumOffer) return@launch
            withContext(Dispatchers.Main) {
                interstitialIndex = 0
                runInterstitialProvider()
            }
        }
    }

    /**
     * The request data is stored before any provider runs, so reward and close callbacks can read
     * it. The chain always restarts at the top-priority provider.
     */
    fun showRewardedAd(rewardVideoData: RewardVideoData) {
        if (utilsManager.isFirebaseTestLab) {
            return
        }
        if (!adsInitialized) initAds()
        analyticsEventsManager.logRewardedClicked(rewardVideoData.rewardedType)
        currentRewardData = rewardVideoData
        rewardedIndex = 0
        runRewardedProvider()
    }

    // Drops the pending request, so a reward or close arriving after the caller moved on is lost.
    fun hideRewardAd() {
        currentRewardData = null
    }


    /**
     * Must be called before initAds. It creates a fresh scope each time and registers for
     * ON_DESTROY, which later tears everything down.
     */
    fun attach(activity: Activity, lifecycle: Lifecycle) {
        this.activity = activity
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    /**
     * The flag is set inside the launched coroutine, so it stays false until that coroutine runs.
     * Banners are set up only when shouldShowPremiumOffer holds, and rewarded ads always preload.
     */
    fun initAds() {
        AppLogger.logDebug(AdsManager::class.java.simpleName + "-> initAds")
        if (adsInitialized || utilsManager.isFirebaseTestLab) return
        scope?.launch {
            adsInitialized = true
            initIronSourceSdk()
            if (dataSyncManager.shouldShowPremiumOffer
            ) {
                initBannersIfReady()
            }
            initRewardedAds()
        }
    }

    /**
     * Called by the lifecycle observer on ON_DESTROY. This is the only path in this class that
     * reaches releaseAds.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        AppLogger.logDebug(AdsManager::class.java.simpleName + "-> destroy")
        releaseAds()
    }

    /**
     * Re-shows the banner container and, if ads were initialized but banners never set up, sets
     * them up now.
     */
    fun onPremiumCancelled() {
        if (utilsManager.isFirebaseTestLab) {
            return
        }
        scope?.launch {
            postForceShowBanner(true)
            initBannersIfReady()
        }
    }

    /**
     * Hides only the container. The loaded banner is not destroyed.
     */
    fun hideBanner() = postForceShowBanner(false)

    // Interstitials already stop on the premium check; the banner container is hidden here.
    fun onPremiumPurchased() = hideBanner()

    companion object {
        private val BID_PARAMS = listOf(
            "seat", "token", "cb", "ua", "ip",
            "w", "h", "ifa", "bidfloor", "bundle", "store_url", "name"
        )
    }
}
