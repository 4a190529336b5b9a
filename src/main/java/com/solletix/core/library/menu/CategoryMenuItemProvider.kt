/*
 * Turns the category repository's stream of subcategories into menu items for the root and for
 * category items. Each item's id is "category_" plus the category id.
 */
package com.solletix.core.library.menu

import com.solletix.core.models.navigation.MenuItem
import com.solletix.core.repositories.CategoryRepository
import rx.Observable

/** The store's categories: the top-level ones at the root, the subcategories under a category. */
class CategoryMenuItemProvider(private val categoryRepository: CategoryRepository) : MenuItemProvider {
    override fun childItems(parent: MenuItem?): Observable<List<MenuItem>> = when {
        // At the root, the null categoryId is passed straight to subcategories. Any other item
        // type gets a single empty list.
        parent == null || parent.type == MenuItem.Type.CATEGORY ->
            categoryRepository.subcategories(parent?.categoryId).map { categories ->
                categories.map { MenuItem("category_" + it.id, it.name, MenuItem.Type.CATEGORY, it.id) }
            }
        else -> Observable.just(emptyList())
    }
}
