/*
 * Each time a navigation request arrives, reports a navigation-bar cart button tap to the
 * analytics tracker; the request itself is ignored.
 */
package com.solletix.core.viewmodels

import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import io.reactivex.rxjava3.functions.Consumer

internal class CartButtonTapTracker(
    private val dependencies: CatalogBrowseViewModel.Dependencies
) : Consumer<NavigationRequest> {
    override fun accept(t: NavigationRequest) {
        dependencies.analyticsTracker.eventNavigationBarCartButtonTapped()
    }
}
