/*
 * Turns an optional fragment view model into its navigation request stream, converted to RxJava 3.
 * An empty Optional, or a view model whose navigationRequests returns null, yields an empty
 * observable, so such inputs produce no requests rather than an error.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object CheckoutContainerViewModelNavigationRequestsFunction :
        Function<Optional<out FragmentViewModel>, Observable<NavigationRequest>> {
    override fun apply(mvm: Optional<out FragmentViewModel>): Observable<NavigationRequest> =
            mvm.valueOrNull?.navigationRequests()?.toV3Observable() ?: Observable.empty()
}
