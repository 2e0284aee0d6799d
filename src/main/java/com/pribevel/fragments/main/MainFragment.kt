/*
 * Runs the app's main screen. setupViews asks the view model for its initial state.
 * subscribeToViewModel then turns each view model event into work on the screen: binding the
 * header, navigating, swapping the loader, starting a purchase or showing the premium icon. The
 * migration loading dialog follows MigrationDbService, through its static running flag on every
 * resume and through EventBus events while the fragment is started. Purchase events from
 * purchaseManager hide the premium icon while the view is resumed, and the first back press only
 * warns, opening a two-second window for a second one.
 */
package com.pribevel.fragments.main

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.view.doOnLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.addRepeatingJob
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.pribevel.databinding.FragmentMainBinding
import com.pribevel.dataClasses.HeaderItem
import com.pribevel.enums.getImageForDbTypeCode
import com.pribevel.picsquiz.R
import com.pribevel.service.MigrationDbService
import com.pribevel.sync.PurchaseManager
import com.pribevel.utils.AppLogger
import com.pribevel.utils.AppConfig
import com.pribevel.utils.access.AccessManager
import com.pribevel.utils.extensions.navigateSafeWithDirections
import com.pribevel.utils.extensions.playAnimationResource
import com.pribevel.utils.extensions.setDebouncedClickListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainFragment : HiltMainFragmentBase<FragmentMainBinding>() {

    private val viewModel by viewModels<MainFragmentViewModel>()

    /**
     * The dialog is shown while MigrationDbService.running is true and hidden when it is false, so
     * one call can open or clear it depending on the flag at that moment.
     */
    private fun checkMigrationStatus() {
        AppLogger.logDebug(
            "MainFragment-> checkMigrationStatus-> " +
                    "MigrationDbService.running: " +
                    MigrationDbService.running,
        )
        showLoadingDialog(MigrationDbService.running)
    }

    /**
     * Runs on each InitComplete event. setOnClickListener keeps one listener per view, so binding
     * again replaces the earlier listeners instead of stacking them. The help button is shown and
     * wired only when the lucky wheel is available.
     */
    private fun bindHeader(
        dbTypeCodeName: String,
        isLuckyWheelAvailable: Boolean,
        flagsImagesPath: String
    ) {
        updateDbTypeView(dbTypeCodeName, flagsImagesPath)
        if (isLuckyWheelAvailable) {
            binding.btnHelp.visibility = View.VISIBLE
            binding.btnHelp.setOnClickListener {
                viewModel.onHelpClicked()
            }
        } else {
            binding.btnHelp.visibility = View.GONE
        }
        // The play click returns as PlayClickEvent, which starts the premium purchase in the event
        // collector below.
        binding.ivPremium.setOnClickListener {
            viewModel.onPlayClicked()
        }
        binding.cvStart.setDebouncedClickListener {
            viewModel.onStartClicked()
        }
        binding.btnSettings.setOnClickListener {
            viewModel.onSettingsClicked()
        }
        binding.btnPremium.setOnClickListener {
            viewModel.onPremiumClicked()
        }
        binding.btnReward.setOnClickListener {
            viewModel.onPremiumClicked()
        }
        binding.twChangeDbType.setOnClickListener {
            viewModel.onChangeDbTypeClicked()
        }
        binding.ivDbType.setOnClickListener {
            viewModel.onChangeDbTypeClicked()
        }
        // Only debug access gets this long press, which grants the reward directly without going
        // through the market.
        if (AccessManager.isDebugAccess()) {
            binding.btnReward.setOnLongClickListener {
                viewModel.onRewardEarned()
                true
            }
        }
    }

    private fun updateDbTypeView(
        dbTypeImageCodeName: String,
        flagsImagesPath: String
    ) {
        // The change controls appear only when more than one db type exists. The image location is
        // the flags path with the code's image name appended directly, so any separator must
        // already end flagsImagesPath.
        if (AccessManager.dbTypesCount() > 1) {
            binding.twChangeDbType.visibility = View.VISIBLE
            binding.ivDbType.visibility = View.VISIBLE
            binding.twChangeDbType.setText(getString(AppConfig.dbTypeCategory.changeRes))
            Glide.with(requireContext()).load(
                flagsImagesPath +
                        dbTypeImageCodeName.getImageForDbTypeCode()
            ).into(binding.ivDbType)
        } else {
            binding.twChangeDbType.visibility = View.GONE
            binding.ivDbType.visibility = View.GONE
        }
    }

    /**
     * The animation waits for doOnLayout so it starts once the icon has been measured. When
     * hiding, the animation is cleared before the view is set to GONE.
     */
    private fun setPremiumVisible(isPremiumVisible: Boolean) {
        if (isPremiumVisible) {
            binding.ivPremium.visibility = View.VISIBLE
            binding.ivPremium.doOnLayout {
                binding.ivPremium.playAnimationResource(R.anim.premium_main_animation)
            }
        } else {
            binding.ivPremium.clearAnimation()
            binding.ivPremium.visibility = View.GONE
        }
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentMainBinding
        = FragmentMainBinding::inflate

    override fun getCurrentFragmentId(): Int
        = R.id.mainFragment

    /**
     * Centered app title, with no back button and no coin counter, since this is the root screen.
     */
    override fun getHeaderItem(): HeaderItem
        = HeaderItem(
            title = getString(R.string.app_name),
            shouldShowBack = false,
            shouldShowCoins = false,
            titleGravity = Gravity.CENTER
        )

    /**
     * Results come back asynchronously as InitComplete on eventFlow, which is collected in
     * subscribeToViewModel.
     */
    override fun setupViews() {
        viewModel.loadInitialState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing this fragment as the lifecycle owner removes the callback when the fragment is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) { // default to enabled
                override fun handleOnBackPressed() {
                    Toast.makeText(
                        context,
                        getString(R.string.click_again_to_exit_toast_message),
                        Toast.LENGTH_LONG
                    ).show()
                    // The coroutine runs in the fragment's lifecycleScope. After 2000 ms the
                    // callback is active again, and the next back press warns once more.
                    lifecycleScope.launch {
                        // while disabled, a second back press reaches the default handler
                        isEnabled = false
                        delay(2000)
                        isEnabled = true
                    }
                }
            }
        )
        super.onCreate(savedInstanceState) // hold at the end of the function!
    }

    /**
     * Events arrive on the main thread, so the dialog is touched directly. Started rechecks the
     * running flag instead of showing the dialog unconditionally. Failed and Succeeded both hide
     * it, and other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MigrationDbService.MigrationEvent) {
        AppLogger.logDebug("MainFragment-> onMessageEvent-> event: $event")
        if (event == MigrationDbService.MigrationEvent.Started) {
            checkMigrationStatus()
        } else if (event == MigrationDbService.MigrationEvent.Failed) {
            showLoadingDialog(false)
        } else if (event == MigrationDbService.MigrationEvent.Succeeded) {
            showLoadingDialog(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // EventBus delivers nothing between onStop and onStart, so a resume re-reads the migration
        // flag. The premium icon is also re-evaluated here.
        viewModel.togglePremiumIcon()
        checkMigrationStatus()
    }

    override fun onStart() {
        super.onStart()
        // Registering here is paired with unregistering in onStop, so events only reach a started
        // fragment.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun subscribeToViewModel() {
        super.subscribeToViewModel()
        // Purchase events are collected only while the view is resumed. The job is cancelled below
        // RESUMED and restarts on the next resume. Only OnPremiumPurchased is acted on.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.RESUMED) {
            purchaseManager.purchaseEventsFlow
                .collect { purchaseEvent ->
                    when (purchaseEvent) {
                        is PurchaseManager.PurchaseEvent.OnPremiumPurchased -> {
                            viewModel.hidePremiumIcon()
                        }

                        else -> {
                        }
                    }
                }
        }

        // View events are collected from STARTED, tied to the view lifecycle so that binding is
        // never touched after the view is destroyed.
        viewLifecycleOwner.addRepeatingJob(Lifecycle.State.STARTED) {
            viewModel.eventFlow.collect { event ->
                when (event) {
                    is MainFragmentViewModel.ViewEvent.Navigate -> {
                        // Passing this fragment's id lets navigateSafeWithDirections ignore the action when the
                        // current destination has already moved on, as with a double tap on start.
                        navigateSafeWithDirections(event.action, R.id.mainFragment)
                    }

                    is MainFragmentViewModel.ViewEvent.ShowLoader -> {
                        // The content is made INVISIBLE rather than GONE, so it keeps its layout
                        // space while the loader covers it.
                        if (event.shouldShow) {
                            binding.contentGroup.visibility = View.INVISIBLE
                            binding.loader.visibility = View.VISIBLE
                        } else {
                            binding.contentGroup.visibility = View.VISIBLE
                            binding.loader.visibility = View.INVISIBLE
                        }
                    }

                    MainFragmentViewModel.ViewEvent.PlayClickEvent -> {
                        // The purchase flow is opened against the hosting activity, with
                        // "main_screen" passed as the second argument.
                        purchaseManager.purchasePremium(
                            requireActivity(),
                            "main_screen"
                        )
                    }

                    is MainFragmentViewModel.ViewEvent.InitPremiumIcon -> {
                        setPremiumVisible(event.shouldShow)
                    }

                    // The premium and the reward buttons both lead to the market.
                    MainFragmentViewModel.ViewEvent.PremiumClickEvent -> {
                        navigateToMarket()
                    }

                    MainFragmentViewModel.ViewEvent.HelpClickEvent -> {
                        navigateToLuckyWheel()
                    }

                    is MainFragmentViewModel.ViewEvent.InitComplete -> {
                        // The header is bound only now, because its db type name, lucky wheel flag
                        // and flags path come from loadInitialState.
                        bindHeader(
                            event.dbTypeCodeName,
                            event.isLuckyWheelAvailable,
                            event.flagsImagesPath,
                        )
                    }
                }
            }
        }
    }

}
