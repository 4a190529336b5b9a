/*
 * Passes an item state only when its page view model list is neither null nor empty.
 */
package com.solletix.core.viewmodels

import io.reactivex.rxjava3.functions.Predicate

internal object HasPageViewModels : Predicate<CatalogBrowseViewModel.State.ItemState> {
    override fun test(t: CatalogBrowseViewModel.State.ItemState) =
        t.pageViewModels.isNullOrEmpty() != true
}
