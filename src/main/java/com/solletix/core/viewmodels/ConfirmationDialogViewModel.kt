package com.solletix.core.viewmodels

import androidx.annotation.StringRes

import java.io.Serializable

import rx.Observable
import rx.subjects.PublishSubject

class ConfirmationDialogViewModel(val settings: Settings) {
    private val results = PublishSubject.create<Boolean>()

    /**
     * Emits true when the positive button is chosen, false for the negative button or a cancel.
     */
    fun onResult(): Observable<Boolean> = results.asObservable()

    /**
     * The results of this dialog if it was opened with [tag]; nothing otherwise.
     */
    fun onResult(tag: String): Observable<Boolean> = if (tag == settings.tag) onResult() else Observable.empty()

    fun report(confirmed: Boolean) = results.onNext(confirmed)

    /**
     * A [negativeButton] of -1 shows no negative button.
     */
    class Settings(
        val tag: String?,
        @StringRes val title: Int,
        @StringRes val message: Int,
        @StringRes val negativeButton: Int,
        @StringRes val positiveButton: Int,
        val cancelable: Boolean,
        val destructive: Boolean
    ) : Serializable {
        constructor(title: Int, message: Int, negativeButton: Int, positiveButton: Int, cancelable: Boolean) :
            this(null, title, message, negativeButton, positiveButton, cancelable, false)
    }
}
