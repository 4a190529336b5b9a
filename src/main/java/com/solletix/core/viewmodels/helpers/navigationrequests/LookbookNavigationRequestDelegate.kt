package com.solletix.core.viewmodels.helpers.navigationrequests

import io.reactivex.rxjava3.core.Observable

/**
 * Navigation for a store with a single lookbook, which opens directly instead of the overview.
 */
class LookbookNavigationRequestDelegate(private val id: Int) {
    fun singleLookbookNavigationRequest(): Observable<out NavigationRequest> = Observable.just(LookbookNavigationRequest(id))
}
