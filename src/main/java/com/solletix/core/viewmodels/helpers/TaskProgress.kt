package com.solletix.core.viewmodels.helpers

/** The progress of a task: started, succeeded with a value R, or failed with an error E. */
sealed class TaskProgress<out R, out E>(val type: Type, value: Any?, error: Any?) {
    enum class Type { START, SUCCESS, FAILURE }

    object Update : TaskProgress<Nothing, Nothing>(Type.START, null, null)
    class Success<out R>(value: R) : TaskProgress<R, Nothing>(Type.SUCCESS, value, null)
    data class Failure<out E>(val failure: E) : TaskProgress<Nothing, E>(Type.FAILURE, null, failure)

    val isStart get() = type == Type.START
    val isSuccess get() = type == Type.SUCCESS
    val isFailure get() = type == Type.FAILURE

    /** The success's value, read once succeeded (fields: Java callers read them directly). */
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val value: R = value as R

    /** The failure's error; null unless failed. */
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val error: E? = error as E?

    companion object {
        @JvmStatic
        fun <R, E> start(): TaskProgress<R, E> = Update

        @JvmStatic
        fun <R, E> success(value: R): TaskProgress<R, E> = Success(value)

        @JvmStatic
        fun <R, E> failure(error: E): TaskProgress<R, E> = Failure(error)
    }
}
