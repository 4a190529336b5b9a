/*
 * Hands each incoming navigation request unchanged to bindings.navigationRequest through onNext,
 * so subscribers of the bindings receive it.
 */
package com.solletix.core.viewmodels

import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import io.reactivex.rxjava3.functions.Consumer

internal class NavigationRequestRelay(
    private val bindings: CatalogBrowseViewModel.Bindings
) : Consumer<NavigationRequest> {
    override fun accept(t: NavigationRequest) {
        bindings.navigationRequest.onNext(t)
    }
}
