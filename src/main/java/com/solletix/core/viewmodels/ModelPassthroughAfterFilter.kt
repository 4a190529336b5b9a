/*
 * Returns the second argument, the page fragment view model, and ignores the first argument,
 * whatever its type.
 */
package com.solletix.core.viewmodels

import io.reactivex.rxjava3.functions.BiFunction

internal object ModelPassthroughAfterFilter :
    BiFunction<Any, CatalogBrowsePageFragmentViewModel, CatalogBrowsePageFragmentViewModel> {
    override fun apply(
        t1: Any,
        t2: CatalogBrowsePageFragmentViewModel
    ) = t2

}
