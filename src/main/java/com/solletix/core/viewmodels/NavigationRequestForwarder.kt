/*
 * Pushes each navigation request it receives onto the bindings' navigationRequest sink with
 * onNext, unchanged and in order of arrival.
 */
package com.solletix.core.viewmodels

import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import io.reactivex.rxjava3.functions.Consumer

internal class NavigationRequestForwarder(
    private val bindings: CatalogBrowseViewModel.Bindings
) : Consumer<NavigationRequest> {
    override fun accept(t: NavigationRequest) {
        bindings.navigationRequest.onNext(t)
    }
}
