package com.solletix.core.library.menu

import com.solletix.core.R
import com.solletix.core.library.resources.Resources
import com.solletix.core.models.navigation.MenuItem
import rx.Observable

/** "All <category>": the products of a category and all its subcategories, under every category. */
class AllSubcategoryMenuItemsProvider(private val resources: Resources) : MenuItemProvider {
    override fun childItems(parent: MenuItem?): Observable<List<MenuItem>> = Observable.just(
        if (parent?.type == MenuItem.Type.CATEGORY) listOf(MenuItem("all_" + parent.categoryId,
            resources.getString(R.string.menu_all_subcategory, parent.title), MenuItem.Type.ALL_SUBCATEGORY, parent.categoryId))
        else emptyList())
}
