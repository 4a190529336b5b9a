/*
 * Maps a list of lookbooks to the navigation request for the first screen. More than one lookbook
 * gives the shared lookbooks-list request. Otherwise the single lookbook's own request comes from
 * the delegate.
 */
package com.solletix.core.viewmodels.navigation

import com.solletix.core.models.lookbooks.Lookbook
import com.solletix.core.viewmodels.helpers.navigationrequests.LookbookNavigationRequestDelegate
import com.solletix.core.viewmodels.helpers.navigationrequests.LookbooksRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object LookbookInitialFragmentMapper : Function<List<Lookbook>, Observable<out NavigationRequest>> {
    override fun apply(lookbooks: List<Lookbook>): Observable<out NavigationRequest> {
        return if (lookbooks.size > 1) {
            Observable.just(LookbooksRequest.INSTANCE)
        } else {
            // Reached for one or zero entries. first() throws NoSuchElementException on an empty
            // list, so callers must pass at least one lookbook.
            LookbookNavigationRequestDelegate(lookbooks.first()).singleLookbookNavigationRequest()
        }
    }

}
