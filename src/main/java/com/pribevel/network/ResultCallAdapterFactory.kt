/*
 * Lets Retrofit choose ResultCallAdapter only for return types shaped Call<Result<X>>. It returns
 * null for any other type, so Retrofit goes on to try other factories.
 */
package com.pribevel.network

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class ResultCallAdapterFactory : CallAdapter.Factory() {
    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java) {
            return null
        }

        val callType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(callType) != Result::class.java) {
            return null
        }

        // For Call<Result<GamesCatalog>>, this extracts GamesCatalog, which is the type the body
        // converter must produce.
        val resultType = getParameterUpperBound(0, callType as ParameterizedType)
        return ResultCallAdapter<Any>(resultType)
    }
}
