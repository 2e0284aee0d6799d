/*
 * Declares one GET whose full URL is passed on each call, returning a catalog wrapped in Result.
 */
package com.pribevel.network

import com.pribevel.remote.gson.GamesCatalog
import retrofit2.http.GET
import retrofit2.http.Url

interface PribevelApi {

    @GET
    suspend fun fetchData(@Url remoteFileUrl: String?): Result<GamesCatalog>
}
