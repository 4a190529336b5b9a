package com.solletix.core.viewmodels.checkout

import com.solletix.core.viewmodels.base.FragmentViewModel
import io.reactivex.rxjava3.core.Observable

/** The view model of a screen inside the native checkout: what happens there is told to the container as events. */
interface CheckoutFragmentViewModel : FragmentViewModel {
    fun events(): Observable<CheckoutContainerViewModel.Event>
}
