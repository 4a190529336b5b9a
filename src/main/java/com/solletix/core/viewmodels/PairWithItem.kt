/*
 * Attaches a fixed item state, given at construction, to each menu-item map it receives, giving
 * the pair that ItemStateToPairs emits.
 */
package com.solletix.core.viewmodels

import com.solletix.core.models.navigation.MenuItem
import io.reactivex.rxjava3.functions.Function

internal class PairWithItem(
    private val item: CatalogBrowseViewModel.State.ItemState
) : Function<Map<String, List<MenuItem>>,
                Pair<CatalogBrowseViewModel.State.ItemState, Map<String, List<MenuItem>>>> {

    override fun apply(t: Map<String, List<MenuItem>>) = Pair(item, t)
}
