/*
 * Pairs each child menu item list with the page view model's id, which may be null.
 */
package com.solletix.core.viewmodels

import com.solletix.core.models.navigation.MenuItem
import rx.functions.Func1

internal class PairWithPageId(
    private val vm: CatalogBrowsePageViewModel,
) : Func1<List<MenuItem>, Pair<String?, List<MenuItem>>> {
    override fun call(t: List<MenuItem>) = Pair(vm.id, t)
}
