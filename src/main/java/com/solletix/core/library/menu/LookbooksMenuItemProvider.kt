/*
 * Follows the top-level navigation state, so the root's lookbooks item comes and goes as
 * showLookbooksInCatalog changes.
 */
package com.solletix.core.library.menu

import com.solletix.core.R
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.util.TopLevelNavigationManager
import com.solletix.core.models.navigation.MenuItem
import rx.Observable

/** The lookbooks at the menu's root, while they are not a tab of their own. */
class LookbooksMenuItemProvider(
    private val topLevelNavigationManager: TopLevelNavigationManager,
    private val resources: Resources
) : MenuItemProvider {
    /**
     * Each state emission yields a new root list. CatalogMenuController's combineLatest then
     * re-emits the whole root menu with it.
     */
    override fun childItems(parent: MenuItem?): Observable<List<MenuItem>> =
        if (parent != null) Observable.just(emptyList())
        else topLevelNavigationManager.getState().map { state ->
            if (state.showLookbooksInCatalog) listOf(MenuItem("lookbooks",
                resources.getString(R.string.menu_lookbooks), MenuItem.Type.LOOKBOOKS)) else emptyList()
        }
}
