/*
 * For an item state, fetches each page's child menu items, merges them into one map keyed by page
 * id, and pairs that map with the state.
 */
package com.solletix.core.viewmodels

import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.models.navigation.MenuItem
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal class ItemStateToPairs(
    private val dependencies: CatalogBrowseViewModel.Dependencies,
) : Function<CatalogBrowseViewModel.State.ItemState,
        Observable<Pair<CatalogBrowseViewModel.State.ItemState, Map<String, List<MenuItem>>>>> {
    override fun apply(state: CatalogBrowseViewModel.State.ItemState):
            Observable<Pair<CatalogBrowseViewModel.State.ItemState, Map<String, List<MenuItem>>>> {
        // zip emits only after every page's stream has emitted, combining their nth items. For
        // example, with two pages each round yields one map of two entries.
        return Observable.zip(
            state.pageViewModels?.map {
                dependencies.menuController.childItems(it.page.menuItem)
                    .map(PairWithPageId(it))
                    .toV3Observable()
            },
            MergePairsToMap
        ).map(PairWithItem(state))
    }
}
