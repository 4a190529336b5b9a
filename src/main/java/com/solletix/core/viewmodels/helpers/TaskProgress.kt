package com.solletix.core.viewmodels.helpers

/** The progress of a task: started, succeeded with a value R, or failed with an error E. */
sealed class TaskProgress<out R, out E>(val type: Type) {
    enum class Type { START, SUCCESS, FAILURE }

    object Update : TaskProgress<Nothing, Nothing>(Type.START)
    data class Success<out R>(val value: R) : TaskProgress<R, Nothing>(Type.SUCCESS)
    data class Failure<out E>(val failure: E) : TaskProgress<Nothing, E>(Type.FAILURE)

    val isStart get() = type == Type.START
    val isSuccess get() = type == Type.SUCCESS
    val isFailure get() = type == Type.FAILURE

    /** The failure's error; null unless failed. */
    val error: E? get() = (this as? Failure<E>)?.failure

    companion object {
        @JvmStatic
        fun <R, E> start(): TaskProgress<R, E> = Update

        @JvmStatic
        fun <R, E> success(value: R): TaskProgress<R, E> = Success(value)

        @JvmStatic
        fun <R, E> failure(error: E): TaskProgress<R, E> = Failure(error)
    }
}
