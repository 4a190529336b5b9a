/*
 * Puts one item under each category item that opens that category's own products.
 */
package com.solletix.core.library.menu

import com.solletix.core.R
import com.solletix.core.library.resources.Resources
import com.solletix.core.models.navigation.MenuItem
import rx.Observable

/** A category's own product list, under every category. */
class DefaultMenuItemsProvider(private val resources: Resources) : MenuItemProvider {
    /**
     * Emits once and completes. The "products_" prefix keeps this id apart from the "category_"
     * and "all_" ids under the same parent.
     */
    override fun childItems(parent: MenuItem?): Observable<List<MenuItem>> = Observable.just(
        if (parent?.type == MenuItem.Type.CATEGORY) listOf(MenuItem("products_" + parent.categoryId,
            resources.getString(R.string.menu_category_products), MenuItem.Type.CATEGORY_PRODUCTS, parent.categoryId))
        else emptyList())
}
