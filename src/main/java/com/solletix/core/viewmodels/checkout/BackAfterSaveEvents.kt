/*
 * Turns a finished address save into two container events: first clearing the unsaved-changes
 * flag, then navigating back.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.viewmodels.base.FormViewModel
import com.solletix.core.viewmodels.helpers.TaskProgress
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import kotlin.Unit

object BackAfterSaveEvents : Function<TaskProgress<Unit, FormViewModel.ServerError<CheckoutAddressesForm.FormModel>>, Observable<CheckoutContainerViewModel.Event>> {
    override fun apply(progress: TaskProgress<Unit, FormViewModel.ServerError<CheckoutAddressesForm.FormModel>>): Observable<CheckoutContainerViewModel.Event> {
        // The progress value is ignored; the events are emitted in this order, so observers see
        // the unsaved flag cleared before Back arrives.
        return Observable.just(
            CheckoutContainerViewModel.Event.ScreenHasUnsavedChanges(false),
            CheckoutContainerViewModel.Event.Back
        )
    }
}
