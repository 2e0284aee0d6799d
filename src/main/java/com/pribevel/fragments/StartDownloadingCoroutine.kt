/*
 * Loads remote config and Firestore game data for the splash view model in parallel, then waits
 * for each in turn. Each wait has its own try/catch, so a failed config load still lets the
 * game-data result be awaited and no exception leaves this function. Expected Firebase errors are
 * logged at debug level to Crashlytics, cancellations go to the model's logCancellation, and
 * anything else is logged as an error.
 */
package com.pribevel.fragments

import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigServerException
import com.pribevel.utils.AppLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.startDownloadingCoroutine(model: SplashFragmentViewModel) {

    // Execute remote config and download game data concurrently
    val configDeferred = async { model.initRemoteConfigManager() }
    // Both async calls start before either await, so the two loads overlap.
    val gameDataDeferred = async { model.downloadFirestoreGameData() }

    try {
        // Awaiting rethrows whatever initRemoteConfigManager threw, and the catch below sorts it
        // by type.
        configDeferred.await() // Wait for remote config to complete
    } catch (e: Exception) {
        when (e) {
            is FirebaseRemoteConfigClientException,
                is FirebaseRemoteConfigServerException,
                is FirebaseRemoteConfigFetchThrottledException,
                -> {
                    AppLogger.logDebug(
                        "${javaClass.simpleName}-> startDownloadingData: initRemoteConfigManager: TRY/CATCH ${e.message}",
                        inCrashlytics = true
                    )
                }

            is CancellationException -> model.logCancellation(e, "startDownloadingData: initRemoteConfigManager")

            else -> {
                AppLogger.logError(
                    e,
                    "${javaClass.simpleName}-> startDownloadingData: initRemoteConfigManager: TRY/CATCH ${e.message}"
                )
            }
        }
    }

    try {
        // Runs even if the config step failed; the game-data load has been running all along.
        gameDataDeferred.await() // Wait for game data to complete
    } catch (e: Exception) {
        when (e) {
            is FirebaseFirestoreException -> AppLogger.logDebug(
                "${javaClass.simpleName}-> startDownloadingData: downloadFirestoreGameData: TRY/CATCH ${e.message}",
                inCrashlytics = true
            )

            is CancellationException -> model.logCancellation(
                e,
                "startDownloadingData: downloadFirestoreGameData"
            )

            else -> {
                AppLogger.logError(
                    e,
                    "${javaClass.simpleName}-> startDownloadingData: downloadFirestoreGameData: TRY/CATCH ${e.message}"
                )
            }
        }
    }
}
