/*
 * Reports the inner body type to Retrofit for conversion, and wraps each created Call in a
 * ResultCall.
 */
package com.pribevel.network

import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

class ResultCallAdapter<T : Any>(
    private val responseType: Type
) : CallAdapter<T, Call<Result<T>>> {

    override fun responseType(): Type = responseType

    override fun adapt(call: Call<T>): Call<Result<T>> {
        return ResultCall(call)
    }
}
