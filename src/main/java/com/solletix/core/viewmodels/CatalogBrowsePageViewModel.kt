package com.solletix.core.viewmodels

import com.solletix.core.models.navigation.MenuItem

/** A page of the catalog browser: the menu item it shows. */
class CatalogBrowsePageViewModel(val page: Page) {
    val id: String? get() = page.menuItem.identifier

    class Page(val menuItem: MenuItem)
}
