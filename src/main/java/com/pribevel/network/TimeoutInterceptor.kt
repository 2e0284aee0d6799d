/*
 * Lets a single request override the client's connect, read and write timeouts through headers.
 * Each header that is present is parsed as milliseconds and removed from the outgoing request. The
 * new values are applied to a copy of the chain before the request proceeds.
 */
package com.pribevel.network

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class TimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val initialRequest: Request = chain.request()
        // Defaults come from the chain, so any header that is left out keeps the client's
        // configured value.
        var connectTimeout = chain.connectTimeoutMillis()
        var readTimeout = chain.readTimeoutMillis()
        var writeTimeout = chain.writeTimeoutMillis()


        val builder = initialRequest.newBuilder()
        // fetch connect_timeout param from header
        var connectTimeoutHeader:String? = initialRequest.header("CONNECT_TIMEOUT")
        if (connectTimeoutHeader != null) {
            // A value that is not an integer makes toInt throw NumberFormatException out of the
            // interceptor.
            connectTimeout = connectTimeoutHeader!!.toInt()
            // Stripping the control header keeps it from being sent; only the built copy changes,
            // not initialRequest.
            builder.removeHeader("CONNECT_TIMEOUT")
        }

        // fetch read_timeout param from header
        val readTimeoutHeader = initialRequest.header("READ_TIMEOUT")
        if (readTimeoutHeader != null) {
            readTimeout = readTimeoutHeader.toInt()
            builder.removeHeader("READ_TIMEOUT")
        }

        // fetch write_timeout param from header
        val writeTimeoutHeader = initialRequest.header("WRITE_TIMEOUT")
        if (writeTimeoutHeader != null) {
            writeTimeout = writeTimeoutHeader.toInt()
            builder.removeHeader("WRITE_TIMEOUT")
        }

        // update all timeouts
        val updatedChain = chain
            .withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS)

        // The stripped request goes down the updated chain, so later interceptors and the
        // connection use the new timeouts.
        return updatedChain.proceed(builder.build())
    }
}
