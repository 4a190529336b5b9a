/*
 * Maps a page fragment view model to its stream of navigation requests, converted to the RxJava 3
 * Observable type so it can be returned from an RxJava 3 flatMap.
 */
package com.solletix.core.viewmodels

import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object ToNavigationRequests : Function<CatalogBrowsePageFragmentViewModel, Observable<NavigationRequest>> {
    override fun apply(model: CatalogBrowsePageFragmentViewModel): Observable<NavigationRequest> {
        return model.navigationRequests().toV3Observable()
    }
}
