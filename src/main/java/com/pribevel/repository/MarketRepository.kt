/*
 * Exposes the games download as a cold flow. It reads the URL from the sync manager, emits the
 * API's Result once, and runs on the IO dispatcher.
 */
package com.pribevel.repository

import android.app.Application
import com.pribevel.network.PribevelApi
import com.pribevel.network.Result
import com.pribevel.remote.gson.GamesCatalog
import com.pribevel.sync.DataSyncManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class MarketRepository(
    application: Application,
    private val pribevelApi: PribevelApi,
    private val dataSyncManager: DataSyncManager
) {

    //region GAMES
    fun downloadPribevelGamesData() =
        flow {
            try {
                val gamesFileUrl = dataSyncManager.gamesDataUrl
                emit(pribevelApi.fetchData(gamesFileUrl)) // Emit the network result
            } catch (e: Exception) {
                // Any exception from reading the URL or from the fetch becomes a Failure with code
                // 547 and the exception message, or a default text when the message is null.
                val exceptionError: Result<GamesCatalog> = Result.Failure(547, e.message ?: "Error Occurred!")
                emit(exceptionError) // Emit an error result
            }
        }.flowOn(Dispatchers.IO)
    //endregion
}
