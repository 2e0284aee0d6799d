/*
 * Turns a Call<T> into a Call<Result<T>> whose caller never sees onFailure. The wrapped call is
 * enqueued with a ResultCallback, which maps success, HTTP errors and thrown exceptions into a
 * Result. That Result always comes back through onResponse inside a successful Response.
 */
package com.pribevel.network

import com.pribevel.utils.AppLogger
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResultCall<T: Any>(proxy: Call<T>) : DelegatingCall<T, Result<T>>(proxy) {

    override fun enqueueCall(callback: Callback<Result<T>>) {
        delegate.enqueue(ResultCallback(callback, this))
    }

    override fun cloneCall(): Call<Result<T>> {
        // Clones the delegate, so the copy can be enqueued even after this call has run.
        return ResultCall(delegate.clone())
    }

    // Retrofit's suspend functions only enqueue, so there is no blocking form.
    override fun execute(): Response<Result<T>> = throw UnsupportedOperationException("ResultCall supports enqueue only")

    class ResultCallback<T : Any>(
        private val callback: Callback<Result<T>>,
        private val resultCall: ResultCall<T>
    ) : Callback<T> {

        override fun onFailure(call: Call<T>, t: Throwable) {
            AppLogger.logDebug("ResultCall-> onFailure-> ERROR: ${t.message}")
            var result: Result<T>? = null
            // An IOException, such as a lost connection or a timeout, becomes NetworkError; any
            // other throwable becomes a Failure with no code and no message.
            if (t is IOException) {
                result = Result.NetworkError
            } else {
                result = Result.Failure(null, null)
            }
            callback.onResponse(resultCall, Response.success(result))
        }

        @Suppress("UNCHECKED_CAST")
        override fun onResponse(call: Call<T>, response: Response<T>) {
            AppLogger.logDebug("ResultCall-> onResponse: ${response.body()}")
            // Only 2xx codes count as success; for example, a 404 yields Failure(404, message).
            val result = if (response.code() in 200..299) {
                Result.Success(response.body() as T)
            } else {
                // Handle HTTP error
                Result.Failure(response.code(), response.message())
            }
            callback.onResponse(resultCall, Response.success(result))
        }
    }
}
