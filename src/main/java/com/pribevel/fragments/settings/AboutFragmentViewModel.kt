/*
 * Builds the rows of the About list and runs the actions behind them. loadAboutItems starts a
 * token fetch, then assembles headers and rows on the IO dispatcher and emits them as one
 * InitComplete event. The token fetch emits its own UpdateFirebaseToken event, so the two events
 * may reach the fragment in either order. firebaseToken is state shared between the fetch and
 * copyFirebaseToken, and dataSyncManager.privacyPolicyUrl is read both when the rows are built and
 * when the link is opened.
 */
package com.pribevel.fragments.settings

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.google.firebase.messaging.FirebaseMessaging
import com.pribevel.dataClasses.AboutHeaderItem
import com.pribevel.dataClasses.AboutRowItem
import com.pribevel.enums.EAboutRowType
import com.pribevel.fragments.BaseViewModel
import com.pribevel.helpers.AppUpdater
import com.pribevel.items.LevelListItem
import com.pribevel.picsquiz.R
import com.pribevel.sync.DataSyncManager
import com.pribevel.sync.DeviceHelper
import com.pribevel.utils.AppConfig
import com.pribevel.utils.AppLogger
import com.pribevel.utils.AppUtils
import com.pribevel.utils.extensions.sendChannelEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import javax.inject.Inject

class AboutFragmentViewModel @Inject constructor(
    private val application: Application,
    dataSyncManager: DataSyncManager,
    private val utilsManager: DeviceHelper,
) :
    BaseViewModel(dataSyncManager) {

    /**
     * Events the fragment reacts to: the complete row list, or the token to fill into its row.
     */
    sealed class UiEvent {
        data class InitComplete(
            val about: List<LevelListItem>,
        ) : UiEvent()

        data class UpdateFirebaseToken(val firebaseToken: String) : UiEvent()
    }

    /**
     * A Channel built without arguments has rendezvous capacity, and receiveAsFlow hands each
     * event to a single collector exactly once.
     */
    private val eventChannel = Channel<UiEvent>()
    val eventFlow = eventChannel.receiveAsFlow()

    /**
     * Empty until a fetch succeeds, and stays empty if the fetch fails.
     */
    private var firebaseToken: String = ""

    private fun fetchFirebaseToken() {
        viewModelScope.launch(Dispatchers.IO) {
            // await throws if the token task fails; that failure is caught here, so no
            // UpdateFirebaseToken event is sent and the token stays empty.
            firebaseToken = try {
                FirebaseMessaging.getInstance().token.await()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that cancelling viewModelScope stops this coroutine
                // instead of logging it as a failure; this catch must come before the Exception
                // catch because CancellationException is a subclass of Exception.
                throw e
            } catch (e: Exception) {
                AppLogger.logDebug("${javaClass.simpleName}-> getFirebaseToken: failed: ${e.message}")
                return@launch
            }

            AppLogger.logDebug("${javaClass.simpleName}-> getFirebaseToken: firebaseToken: $firebaseToken")

            // Runs only after a successful await, with the field already assigned, so
            // copyFirebaseToken and the adapter see the same value.
            viewModelScope.sendChannelEvent(eventChannel, UiEvent.UpdateFirebaseToken(firebaseToken))
        }
    }

    fun contactUs() {
        // The feedback email is skipped when utilsManager.isFirebaseTestLab is true.
        if (!utilsManager.isFirebaseTestLab)
            utilsManager.sendFeedbackEmail()
    }

    fun loadAboutItems(versionText: String) {
        // The fetch runs in its own coroutine, concurrently with building the list below, and is
        // not awaited.
        fetchFirebaseToken()

        viewModelScope.launch(Dispatchers.IO) {
            val about: MutableList<LevelListItem> = mutableListOf()

            about.add(
                LevelListItem.AboutHeaderItem(
                    AboutHeaderItem(
                        headerTextID = R.string.app_name
                    )
                )
            )
            about.add(
                LevelListItem.AboutRowItem(
                    AboutRowItem(
                        rowType = EAboutRowType.APP_VERSION,
                        rowText = versionText
                    )
                )
            )
            // Read once, so the privacy row's text and link carry the same value.
            val privacyPolicyUrl = dataSyncManager.privacyPolicyUrl

            about.add(
                LevelListItem.AboutHeaderItem(
                    AboutHeaderItem(
                        headerTextID = R.string.privacy_policy
                    )
                )
            )

            about.add(
                LevelListItem.AboutRowItem(
                    AboutRowItem(
                        rowType = EAboutRowType.PRIVACY_POLICY,
                        rowText = privacyPolicyUrl,
                        rowLink = privacyPolicyUrl
                    )
                )
            )

            about.add(
                LevelListItem.AboutHeaderItem(
                    AboutHeaderItem(
                        headerTextID = R.string.token
                    )
                )
            )

            // The token row is created without text, and the adapter fills it later through
            // updateFirebaseToken.
            about.add(
                LevelListItem.AboutRowItem(
                    AboutRowItem(
                        rowType = EAboutRowType.FIREBASE_TOKEN
                    )
                )
            )

            // The credits section appears only when there are credits, and each credit becomes one
            // CREDIT row in AppConfig order; for example, two credits add one header and two rows.
            if (AppConfig.credits.isNotEmpty()) {
                about.add(
                    LevelListItem.AboutHeaderItem(
                        AboutHeaderItem(
                            headerTextID = R.string.credits
                        )
                    )
                )
                AppConfig.credits.forEach {
                    about.add(
                        LevelListItem.AboutRowItem(
                            AboutRowItem(
                                rowType = EAboutRowType.CREDIT,
                                rowText = it.text,
                                rowLink = it.link
                            )
                        )
                    )
                }
            }

            about.add(
                LevelListItem.AboutHeaderItem(
                    AboutHeaderItem(
                        headerTextID = R.string.write_us
                    )
                )
            )

            about.add(
                LevelListItem.AboutRowItem(
                    AboutRowItem(
                        rowType = EAboutRowType.WRITE_US,
                        rowText = "contact@app.example"
                    )
                )
            )

            // The list is emitted only after every section is added, in this order: name, version,
            // privacy policy, token, optional credits, write us.
            sendChannelEvent(eventChannel, UiEvent.InitComplete(about))
        }
    }

    fun copyFirebaseToken() {
        // Copies whatever token is held at tap time, which is an empty string if the fetch has not
        // finished or has failed.
        AppUtils.copyToClipboard(application, firebaseToken)
    }

    fun openPrivacyPolicy() {
        // Like contactUs, this does nothing when utilsManager.isFirebaseTestLab is true; otherwise
        // the URL is read again from dataSyncManager rather than taken from the built row.
        if (!utilsManager.isFirebaseTestLab)
            viewModelScope.launch(Dispatchers.IO) {
                AppUpdater.openUrl(application, dataSyncManager.privacyPolicyUrl)
            }
    }
}
