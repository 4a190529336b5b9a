/*
 * A combining function that drops its first argument, whatever it is, and returns the page
 * fragment view model unchanged.
 */
package com.solletix.core.viewmodels

import io.reactivex.rxjava3.functions.BiFunction

internal object ModelPassthrough :
    BiFunction<Any, CatalogBrowsePageFragmentViewModel, CatalogBrowsePageFragmentViewModel> {
    override fun apply(
        t1: Any,
        t2: CatalogBrowsePageFragmentViewModel
    ) = t2
}
