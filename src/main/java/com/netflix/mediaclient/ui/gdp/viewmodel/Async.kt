package com.netflix.mediaclient.ui.gdp.viewmodel

/** A value that is being fetched: not asked for yet, on its way, failed, or there; invoking it gives the value once there. */
sealed class Async<out T> {
    open operator fun invoke(): T? = null

    object Uninitialized : Async<Nothing>()

    object Loading : Async<Nothing>()

    data class Fail(val error: Throwable) : Async<Nothing>()

    data class Success<out T>(private val value: T) : Async<T>() {
        override operator fun invoke(): T = value
    }
}
