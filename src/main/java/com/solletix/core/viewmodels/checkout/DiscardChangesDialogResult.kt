/*
 * Maps a confirmation dialog model to the Boolean results it reports for the discard-changes
 * dialog id, as an RxJava 3 Observable.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.viewmodels.ConfirmationDialogViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

object DiscardChangesDialogResult: Function<ConfirmationDialogViewModel, Observable<Boolean>> {
    override fun apply(model: ConfirmationDialogViewModel): Observable<Boolean> {
        return model.onResult("discardChangesDialogId").toV3Observable()
    }
}
