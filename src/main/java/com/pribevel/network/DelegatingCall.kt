/*
 * Wraps a Retrofit Call so a subclass can change its result type. Request, timeout, cancel and
 * status queries pass straight to the delegate. Enqueue and clone are final and route to the
 * abstract enqueueCall and cloneCall.
 */
package com.pribevel.network

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback

abstract class DelegatingCall<TIn : Any, TOut>(protected val delegate: Call<TIn>) : Call<TOut> {

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    final override fun enqueue(callback: Callback<TOut>) = enqueueCall(callback)

    abstract fun enqueueCall(callback: Callback<TOut>)

    final override fun clone(): Call<TOut> = cloneCall()

    abstract fun cloneCall(): Call<TOut>

    override fun request(): Request = delegate.request()

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun timeout(): Timeout = delegate.timeout()

}
