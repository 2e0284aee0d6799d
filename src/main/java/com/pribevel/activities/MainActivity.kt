/*
 * Hosts the app's single navigation host and reacts to three event streams: one from
 * MainActivityViewModel for startup, language, bonus and dialog events, one from
 * MainSharedViewModel for UI requests, and one from AdsManager for the banner container. Startup
 * runs through setupViews calling onStart and onResume calling onSplashFinished, and the events
 * that come back pick the start destination, set up analytics and attribution, and size the ad
 * container. Level and topic milestones arrive as shared events, are turned into EventDialogData
 * and are queued on the main view model. A ShowEventDialog event then navigates to the dialog and
 * watches the current back stack entry for a shouldAvoidInterstitial result, which it feeds back
 * into processEventDialogs. A navigation listener sets header and banner visibility for each
 * destination.
 */
package com.pribevel.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.addRepeatingJob
import androidx.navigation.findNavController
import com.gameanalytics.sdk.GameAnalytics
import com.pribevel.app.MyApplication
import com.pribevel.customViews.CustomHeaderView
import com.pribevel.dataClasses.EventDialogData
import com.pribevel.databinding.ActivityMainBinding
import com.pribevel.enums.EEventDialogType
import com.pribevel.helpers.AppUpdater
import com.pribevel.helpers.LocaleHelper
import com.pribevel.managers.adsManager.AdsManager
import com.pribevel.managers.adsManager.BannerHelper
import com.pribevel.picsquiz.R
import com.pribevel.sync.PurchaseManager
import com.pribevel.utils.extensions.levelsUnlockedMessage
import com.pribevel.utils.extensions.navigateSafely
import com.tenjin.android.TenjinSDK
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collect

@AndroidEntryPoint
class MainActivity : ViewBindingHiltActivity<ActivityMainBinding>() {

    @Inject lateinit var purchaseManager: PurchaseManager
    @Inject lateinit var adsManager: AdsManager

    /**
     * Both view models are scoped to this activity through viewModels(), so they outlive
     * configuration changes and keep their state when the activity is recreated.
     */
    private val mainViewModel: MainActivityViewModel by viewModels()
    private val sharedViewModel: MainSharedViewModel by viewModels()

    override fun getBindingInflater(): (LayoutInflater) -> ActivityMainBinding {
        return ActivityMainBinding::inflate
    }

    override fun getHeaderView(): CustomHeaderView {
        return binding.headerView
    }

    override fun getNavHostId(): Int {
        return binding.navHostFragment.id
    }

    override fun onExtrasReceived(bundle: Bundle) {}

    override fun setupViews() {
        // Starts the startup flow whose results come back as MainEvent values, which are collected
        // in setupListeners.
        mainViewModel.onStart()
    }

    override fun setupListeners() {
        // Collects main view model events while the activity is at least CREATED; addRepeatingJob
        // cancels collection when the lifecycle drops below that state and restarts it on return,
        // so this stream stays live while paused, unlike the two RESUMED collectors below.
        addRepeatingJob(Lifecycle.State.CREATED) {
            mainViewModel.eventFlow.collect { event ->
                when (event) {
                    is MainActivityViewModel.MainEvent.NavigateToUrlAndCloseApp -> {
                        // finish only schedules the activity to close, so this@MainActivity is
                        // still a usable context for opening the URL on the next line.
                        finish()
                        AppUpdater.openUrl(this@MainActivity, event.url)
                    }

                    MainActivityViewModel.MainEvent.ShowLoadingEvent -> {
                        initGameAnalytics()
                    }

                    MainActivityViewModel.MainEvent.HideLoadingEvent -> {
                        adsManager.attach(this@MainActivity, lifecycle)
                        adsManager.initAds()
                        // Reserves the adaptive banner height for the container before any banner
                        // exists; a later OnBannerHeightMeasured event overwrites it with the
                        // measured height.
                        val adSize = BannerHelper.getAdaptiveSize(this@MainActivity)
                        val height = adSize.getHeightInPixels(this@MainActivity)
                        setContainerHeight(height)
                    }

                    is MainActivityViewModel.MainEvent.NavigateToStartDestination ->
                        navigateToScreen(event.eStartDestination, event.shouldShowAds)

                    is MainActivityViewModel.MainEvent.UpdateLanguage -> {
                        // Ads are torn down first because the app is restarted right after the new
                        // language is applied.
                        adsManager.onDestroy()
                        LocaleHelper.wrapContextWithLanguage(this@MainActivity, event.languageCode)
                        AppUpdater.restartApp(this@MainActivity)
                    }

                    MainActivityViewModel.MainEvent.RequestAdsEvent -> {
                        connectTenjin()
                    }

                    MainActivityViewModel.MainEvent.GrantBonusEvent -> {
                        // Opens the welcome dialog through the global action, starting from
                        // whatever destination is current.
                        this@MainActivity.navigateSafely(R.id.nav_host_fragment,
                            R.id.action_global_welcomeDialogFragment, getCurrentDestinationId())
                    }

                    is MainActivityViewModel.MainEvent.ShowEventDialog ->
                        showEventDialog(event.eventDialogData)

                    else -> { /* ignore other events */ }
                }
            }
        }

        // Shared UI events are collected only while RESUMED, so dialog queuing and navigation
        // requests are handled only when the activity is in the foreground.
        addRepeatingJob(Lifecycle.State.RESUMED) {
            sharedViewModel.events.collect { event ->
                when (event) {
                    is MainSharedViewModel.UiEvent.NavigateUp -> onNavigationRequested()

                    // DismissAll is answered by granting bonus coins, not by closing anything
                    // here.
                    MainSharedViewModel.UiEvent.DismissAll -> mainViewModel.grantBonusCoins()

                    is MainSharedViewModel.UiEvent.AddLevelsUnlockDialog ->
                        showLevelUnlockDialog(event.levels)

                    is MainSharedViewModel.UiEvent.AddTopicUnlockDialog ->
                        showTopicUnlockedDialog(event.topicName)

                    is MainSharedViewModel.UiEvent.AddLevelFinishDialog ->
                        showLevelFinishedDialog(event.levelNum)

                    is MainSharedViewModel.UiEvent.AddTopicFinishDialog ->
                        showTopicFinishedDialog(event.topicName)

                    is MainSharedViewModel.UiEvent.ShowDialogs ->
                        mainViewModel.processEventDialogs(event.shouldAvoidInterstitial)

                    else -> { /* ignore other events */ }
                }
            }
        }

        // Banner events are also collected only while RESUMED; each one adds the banner view,
        // resizes the container or forces its visibility.
        addRepeatingJob(Lifecycle.State.RESUMED) {
            adsManager.bannerEvents.collect { event ->
                when (event) {
                    is AdsManager.BannerEvent.OnBannerCreated -> addViewToContainer(event.adView)
                    is AdsManager.BannerEvent.OnBannerHeightMeasured -> setContainerHeight(event.bannerHeight)
                    is AdsManager.BannerEvent.ForceShowBannerContainer -> setContainerVisible(event.shouldShow)
                    else -> { /* ignore other events */ }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The billing processor sees the result first; the default handling in super runs only
        // when it reports that the result was not its own.
        if (!purchaseManager.billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent delivered to this already running activity is handed to the view model
        // instead of restarting the flow.
        mainViewModel.handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the view model hears of it again after each
        // return to the foreground.
        mainViewModel.onSplashFinished()
    }

    private fun onNavigationRequested() {
    }

    /**
     * Inflates nav_main fresh and sets its start destination; only SPLASH and CHOOSE_DB_TYPE
     * replace the controller's graph, and any other value leaves the current graph in place but
     * still adds the listener below.
     */
    private fun navigateToScreen(startDestination: MainActivityViewModel.StartDestination,
                                 showAds: Boolean) {
        val navController = getNavHostFragment().navController
        val navInflater = navController.navInflater
        val navGraph = navInflater.inflate(R.navigation.nav_main)

        when (startDestination) {
            MainActivityViewModel.StartDestination.SPLASH -> {
                navGraph.setStartDestination(R.id.splashFragment)
                navController.graph = navGraph
            }

            MainActivityViewModel.StartDestination.CHOOSE_DB_TYPE -> {
                navGraph.setStartDestination(R.id.chooseDbTypeFragment)
                navController.graph = navGraph
            }

            else -> { /* Nothing */ }
        }

        // add listener to update the UI based on current fragment
        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (destination is androidx.navigation.FloatingWindow) return@addOnDestinationChangedListener

            // Dialog destinations (FloatingWindow) return early above, so header and banner keep
            // the state of the screen underneath. Splash and the db type chooser pass
            // allowed=false, so their container stays GONE even with ads on, while every other
            // screen shows it when showAds is true.
            when (destination.id) {
                R.id.chooseDbTypeFragment -> {
                    setHeaderVisible(true)
                    setContainerVisible(showAds, false)
                }

                R.id.splashFragment -> {
                    setHeaderVisible(false)
                    setContainerVisible(showAds, false)
                }

                else -> {
                    // On all other screens the container shows when ads are on; the ads manager
                    // hides it again for a player who has turned premium since the start.
                    if (!(application as MyApplication).dataSyncManager.shouldShowPremiumOffer) adsManager.hideBanner()
                    setHeaderVisible(true)
                    setContainerVisible(showAds, true)
                }
            }
        }
    }

    private fun initGameAnalytics() {
        // Info and verbose logging are switched on and the app version is detected automatically
        // before initialize runs; both keys come from string resources.
        GameAnalytics.setEnabledInfoLog(true)
        GameAnalytics.setEnabledVerboseLog(true)
        GameAnalytics.configureAutoDetectAppVersion(true)
        GameAnalytics.initialize(this, getString(R.string.game_analytics_game_key),
            getString(R.string.game_analytics_secret_key))
    }

    private fun connectTenjin() {
        // Gets the Tenjin instance and connects; this runs only when the view model emits
        // RequestAdsEvent.
        val tenjin = TenjinSDK.getInstance(this, "")
        tenjin.connect()
    }

    private fun addViewToContainer(view: View) {
        // a view can only have one parent, so detach it first
        if (view.parent != null) (view.parent as ViewGroup).removeView(view)
        binding.adViewContainer.addView(view)
    }

    private fun setContainerHeight(height: Int) {
        // The existing layout params are changed in place; requestLayout is what makes the new
        // height take effect, since assigning params.height alone does not trigger a layout pass.
        val params = binding.adViewContainer.layoutParams
        params.height = height
        binding.adViewContainer.requestLayout()
    }

    /**
     * Visible only when both flags are true: show=true with allowed=false gives GONE, and so does
     * show=false with the default allowed=true.
     */
    internal fun setContainerVisible(show: Boolean, allowed: Boolean = true) {
        if (show && allowed) binding.adViewContainer.visibility = View.VISIBLE
        else binding.adViewContainer.visibility = View.GONE
    }

    /**
     * Builds the dialog data and queues it on the view model instead of showing it;
     * showEventDialog is the only method here that actually opens a dialog.
     */
    private fun showLevelUnlockDialog(levels: List<Int>) {
        val newEventDialogData =
            EventDialogData(EEventDialogType.LEVEL_UNLOCK,
                getString(R.string.level_unlocked_dialog_title),
                levelsUnlockedMessage(levels, this),
                ContextCompat.getColor(this, R.color.dark_gray),
                0 // unlocking a level pays nothing
            )
        mainViewModel.enqueueEventDialog(newEventDialogData)
    }

    /**
     * The topic name is formatted into the message resource; queuing works the same way as for the
     * level dialog.
     */
    private fun showTopicUnlockedDialog(topicName: String) {
        val newEventDialogData =
            EventDialogData(EEventDialogType.TOPIC_UNLOCK,
                getString(R.string.topic_unlocked_dialog_title),
                getString(R.string.topic_unlocked_dialog_message, topicName),
                ContextCompat.getColor(this, R.color.dark_gray),
                200 // what MainSharedViewModel pays for it
            )
        mainViewModel.enqueueEventDialog(newEventDialogData)
    }

    /**
     * levelNum is inserted into the finished message, while the title reuses the level-unlocked
     * resource.
     */
    private fun showLevelFinishedDialog(levelNum: Int) {
        val newEventDialogData =
            EventDialogData(EEventDialogType.LEVEL_FINISH,
                getString(R.string.level_unlocked_dialog_title),
                getString(R.string.level_finished_dialog_message, levelNum),
                ContextCompat.getColor(this, R.color.dark_gray),
                80 // what MainSharedViewModel pays for it
            )
        mainViewModel.enqueueEventDialog(newEventDialogData)
    }

    private fun showTopicFinishedDialog(topicName: String) {
        val newEventDialogData =
            EventDialogData(EEventDialogType.TOPIC_FINISH,
                getString(R.string.topic_finished_dialog_title),
                getString(R.string.topic_finished_dialog_message, topicName),
                ContextCompat.getColor(this, R.color.dark_gray),
                200 // what MainSharedViewModel pays for it
            )
        mainViewModel.enqueueEventDialog(newEventDialogData)
    }

    private fun showEventDialog(eventDialogData: EventDialogData) {
        // Captures the entry of the screen now on top, which sits below the dialog about to open;
        // the dialog's result is read from its savedStateHandle.
        val backStackEntry = findNavController(R.id.nav_host_fragment)
            .getBackStackEntry(getCurrentDestinationId())

        val onResumeObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME
                && backStackEntry.savedStateHandle.contains("shouldAvoidInterstitial")
            ) {
                // The value is read and then removed, so one result triggers processEventDialogs
                // once; a later resume without the key does nothing, and a null value is dropped
                // by let.
                val result = backStackEntry.savedStateHandle
                    .get<Boolean>("shouldAvoidInterstitial")
                backStackEntry.savedStateHandle.remove<Boolean>("shouldAvoidInterstitial")
                result?.let {
                    mainViewModel.processEventDialogs(it)
                }
            }
        }
        // Each call adds a new observer to that entry's lifecycle; ON_RESUME fires when the entry
        // returns to the foreground, such as after the dialog above it closes.
        backStackEntry.getLifecycle().addObserver(onResumeObserver)

        // remove the result observer once the activity is destroyed
        val onDestroyObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                backStackEntry.getLifecycle().removeObserver(onResumeObserver)
            }
        }
        // The cleanup is tied to the activity's lifecycle, not the entry's, so the result observer
        // stays attached until the activity itself is destroyed.
        lifecycle.addObserver(onDestroyObserver)

        // The dialog receives its data under the eventDialogData key; EventDialogData must be a
        // type that bundleOf can store, such as Parcelable or Serializable, or bundleOf throws.
        val args = bundleOf("eventDialogData" to eventDialogData)

        navigateSafely(R.id.nav_host_fragment, R.id.action_global_eventDialogFragment,
            getCurrentDestinationId(), args)
    }
}
