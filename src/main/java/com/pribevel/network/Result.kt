/*
 * Three outcomes of a request: parsed data, an HTTP or unknown failure, or a network error.
 */
package com.pribevel.network

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Failure(val statusCode: Int?, val errorMessage: String?) : Result<Nothing>()
    object NetworkError : Result<Nothing>()
}
