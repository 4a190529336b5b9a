/*
 * Emits one home wall item for the root and an empty list for any other parent.
 */
package com.solletix.core.library.menu

import com.solletix.core.R
import com.solletix.core.library.resources.Resources
import com.solletix.core.models.navigation.MenuItem
import rx.Observable

/** The home wall, as a page at the menu's root. */
class HomeWallPreviewMenuItemProvider(private val resources: Resources) : MenuItemProvider {
    /**
     * Emits once and completes. Unlike the category-based items, this item gets no category id.
     */
    override fun childItems(parent: MenuItem?): Observable<List<MenuItem>> = Observable.just(
        if (parent == null) listOf(MenuItem("home_wall", resources.getString(R.string.menu_home_wall),
            MenuItem.Type.HOME_WALL_PREVIEW)) else emptyList())
}
