package com.solletix.core.viewmodels.helpers.navigationrequests

import com.solletix.core.models.lookbooks.Lookbook
import io.reactivex.rxjava3.core.Observable

/**
 * Navigation for a store with a single lookbook, which opens directly (on the video screen if it is a video) instead
 * of the overview.
 */
class LookbookNavigationRequestDelegate(private val lookbook: Lookbook) {
    fun singleLookbookNavigationRequest(): Observable<out NavigationRequest> = Observable.just(
        if (lookbook.type == Lookbook.Type.VIDEO) LookbookVideoNavigationRequest(lookbook.id) else LookbookNavigationRequest(lookbook.id))
}
