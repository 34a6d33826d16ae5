/*
 * Result wrapper in which Success carries data and an optional message, and Failure carries an
 * error whose message is the default message.
 */
package com.fenvolia.common.viewmodel

sealed class ResultEvent<T> private constructor(
    val data: T? = null,
    private val error: Throwable? = null,
    val message: String? = error?.message
) {
    class Failure<T>(error: Throwable? = null, message: String? = error?.message, data: T? = null) :
        ResultEvent<T>(data, error, message)

    class Success<T>(data: T, message: String? = null) : ResultEvent<T>(data, message = message)
}
