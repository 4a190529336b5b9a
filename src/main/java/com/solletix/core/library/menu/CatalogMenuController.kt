package com.solletix.core.library.menu

import com.solletix.core.models.navigation.MenuItem
import rx.Observable
import javax.inject.Inject
import javax.inject.Singleton

/** The catalog menu: each item's children are its providers' items, in the order they were added. */
@Singleton
class CatalogMenuController @Inject constructor() {
    private val providers = mutableListOf<MenuItemProvider>()

    fun addItemProvider(provider: MenuItemProvider) {
        providers.add(provider)
    }

    fun childItems(parent: MenuItem?): Observable<List<MenuItem>> =
        Observable.combineLatest(providers.map { it.childItems(parent) }) { lists ->
            lists.flatMap { @Suppress("UNCHECKED_CAST") (it as List<MenuItem>) }
        }
}
