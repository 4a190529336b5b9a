/*
 * Passes only page view models whose asFilterableVM returns a non-null filterable model.
 */
package com.solletix.core.viewmodels

import io.reactivex.rxjava3.functions.Predicate

internal object HasFilterableModel : Predicate<CatalogBrowsePageFragmentViewModel> {
    override fun test(t: CatalogBrowsePageFragmentViewModel) = t.asFilterableVM() != null
}
