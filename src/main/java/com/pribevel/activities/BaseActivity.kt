/*
 * Supplies the shared base for activities that host a navigation graph and a coin header, built on
 * a view binding that subclasses supply. onCreate inflates the binding, may lock orientation, then
 * runs the subclass hooks in a fixed order and subscribes to a shared view model. Events from that
 * model block touches, update the header, or start coin animations that fly image views toward the
 * header. The lifecycle callbacks also forward pause and resume to the IronSource SDK and drive
 * the view model's elapsed-time timer.
 */
package com.pribevel.activities

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import com.pribevel.customViews.CustomHeaderView
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.dataClasses.Point
import com.pribevel.enums.ECountAnimAction
import com.pribevel.helpers.LocaleHelper
import com.pribevel.picsquiz.R
import com.pribevel.utils.AppLogger
import com.pribevel.utils.AppUtils
import com.pribevel.utils.extensions.navigateSafely
import com.pribevel.utils.extensions.orEmpty
import com.pribevel.utils.extensions.slideOutAndRemove
import com.pribevel.utils.access.AccessManager
import kotlinx.coroutines.flow.collect
import java.util.Random

/**
 * Subclasses provide the binding inflater, the nav host id and an optional header; everything here
 * reads them through the abstract hooks below.
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    /**
     * Set in onCreate; reading it before then throws because it is lateinit.
     */
    lateinit var binding: VB

    abstract fun getBindingInflater(): (LayoutInflater) -> VB
    abstract fun setupViews()
    abstract fun setupListeners()
    abstract fun getNavHostId(): Int
    abstract fun onExtrasReceived(extras: Bundle)
    /**
     * May return null, in which case every header update, callback and coin animation below
     * quietly does nothing.
     */
    abstract fun getHeaderView(): CustomHeaderView?

    private val sharedViewModel: BaseActivitySharedViewModel by viewModels()
    private val viewModel: BaseActivityViewModel by viewModels()

    /**
     * The fragment at getNavHostId() must be a NavHostFragment, otherwise the cast throws.
     */
    protected fun getNavHostFragment(): NavHostFragment {
        return supportFragmentManager.findFragmentById(getNavHostId()) as NavHostFragment
    }

    protected fun getCurrentDestinationId(): Int {
        // Falls back to 0 when the nav controller has no current destination yet.
        return getNavHostFragment().navController.currentDestination?.id ?: 0
    }

    protected fun setHeaderVisible(isVisible: Boolean) {
        getHeaderView()?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.logDebug("${this::class.java.simpleName}-> onCreate")
        setTheme(R.style.AppTheme)
        // Binding must be inflated before setContentView and before any abstract setup hook, since
        // subclasses read it through binding.
        binding = getBindingInflater().invoke(layoutInflater)
        setContentView(binding.root)

        // Small and normal screens are locked to portrait
        val screenSize =
            resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // Larger screens, or any size when AccessManager.isAccessAllowed() is true, keep the
        // orientation from the manifest.
        if ((screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL || screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) && !AccessManager.isAccessAllowed()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Extras default to an empty bundle, so subclasses never receive null. This runs before
        // setupViews, so views can be set up from the extras.
        onExtrasReceived(intent.extras.orEmpty())
        setupViews()
        // Comes after setupViews so the header returned by getHeaderView() is already in place.
        setupHeaderCallback()
        setupListeners()
        subscribeSharedViewModel()
    }

    override fun attachBaseContext(newBase: Context) {
        AppLogger.logDebug("${this::class.java.simpleName}-> attachBaseContext")
        // Wrapping here, before the base context is attached, makes resources resolve with the
        // LocaleHelper's locale.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase))
    }

    override fun onPause() {
        super.onPause()
        AppLogger.logDebug("${this::class.java.simpleName}-> onPause")
        com.ironsource.mediationsdk.IronSource.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        AppLogger.logDebug("${this::class.java.simpleName}-> onResume")
        com.ironsource.mediationsdk.IronSource.onResume(this)
    }

    override fun onStart() {
        super.onStart()
        // Pairs with reportElapsedTime in onStop, so each started-to-stopped span is reported
        // once.
        viewModel.startTimer()
    }

    override fun onStop() {
        super.onStop()
        viewModel.reportElapsedTime()
    }

    private fun setupHeaderCallback(){
        getHeaderView()?.callback = object : CustomHeaderView.HeaderCallback {
            override fun onBack() {
                onBackPressed()
            }

            override fun onCoins() {
                navigateToMarket()
            }
        }
    }

    private fun navigateToMarket(){
        // Uses the current destination id so the global action to the market screen starts from
        // the screen now shown.
        navigateSafely(
            R.id.nav_host_fragment,
            R.id.action_global_marketFragment,
            getCurrentDestinationId()
        )
    }

    private fun subscribeSharedViewModel() {
        // Collected from CREATED: the first screen sends its header from onViewCreated, during
        // onStart, and the flow keeps nothing for a collector that comes later.
        addRepeatingJob(Lifecycle.State.CREATED) {
            sharedViewModel.sharedEventFlow.collect { event ->
                when (event) {
                    is BaseActivitySharedViewModel.SharedEvent.BlockScreen -> setKeepScreenOn(event.isBlocked)
                    is BaseActivitySharedViewModel.SharedEvent.UpdateHeaderContent -> event.headerItem?.let { setHeaderItem(it) }
                    is BaseActivitySharedViewModel.SharedEvent.UpdateCoinsAmount -> setCoins(event.coinsAmount)
                    is BaseActivitySharedViewModel.SharedEvent.ShowCoinsAnimation ->
                        updateHeader(
                            event.amount,
                            event.countAnimAction,
                            event.coinsAmount,
                            event.shouldShowCoinsSpreadAnimation
                        )
                }
            }
        }
    }

    /**
     * Despite the name, this toggles FLAG_NOT_TOUCHABLE: true makes the window ignore touches and
     * false restores them.
     */
    private fun setKeepScreenOn(isKeepScreenOn: Boolean) {
        if (isKeepScreenOn) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    private fun updateHeader(
        amount: Int,
        animAction: ECountAnimAction,
        coinsAmount: Int,
        shouldShowCoinsSpreadAnimation: Boolean
    ) {
        getHeaderView()?.apply {
            // The count is set first, then the header's own counter animation runs with the
            // event's amount and action.
            setCoins(coinsAmount)
            animateCoins(amount, animAction)
            if (shouldShowCoinsSpreadAnimation)
                // The spread flies coins to the header's coinsTvPositionPoint.
                animateCoins(this.coinsTvPositionPoint, coinsAmount)
        }
    }

    private fun setCoins(coinsAmount: Int) {
        getHeaderView()?.setCoins(coinsAmount)
    }

    private fun setHeaderItem(headerItem: HeaderItem) {
        getHeaderView()?.bind(headerItem)
    }

    private fun animateCoins(targetPoint: Point, coinsAmount: Int) {
        val coinSize =
            resources.getDimensionPixelSize(R.dimen.header_coins_animation_coin_size)
        val spreadRange =
            resources.getDimensionPixelOffset(R.dimen.header_coins_animation_range)
        val centerX = AppUtils.getScreenWidth() / 2
        val centerY = AppUtils.getScreenHeight() / 2
        // One coin per 10 coins earned, capped at 30. Because the loop range is inclusive, 150
        // coins gives 16 images, 500 gives 31, and 0 still gives one.
        var amount = coinsAmount / 10
        if (amount > 30) amount = 30
        val random = Random()
        for (i in 0..amount) {
            val imageView = ImageView(this)
            imageView.layoutParams =
                RelativeLayout.LayoutParams(coinSize, coinSize)
            imageView.setImageResource(R.drawable.ic_coin)
            // Each coin starts somewhere in a spreadRange-wide square centred on the screen.
            // spreadRange must be positive or nextInt throws.
            val startX = centerX - spreadRange / 2 + random.nextInt(spreadRange)
            val startY = centerY - spreadRange / 2 + random.nextInt(spreadRange)
            imageView.x = startX.toFloat()
            imageView.y = startY.toFloat()
            // Coins are added to the binding root, which must be a ViewGroup for the cast to
            // succeed.
            val viewGroup = binding.root as ViewGroup
            viewGroup.addView(imageView)
            // Each coin takes between 1000 and 1499 ms, so the coins arrive staggered.
            val duration = random.nextInt(500) + 1000
            imageView.slideOutAndRemove(
                viewGroup,
                targetPoint.x,
                targetPoint.y,
                duration.toLong()
            ) {
                //on each coin animation end
                viewModel.playCoinSound()
            }
        }
    }
}
