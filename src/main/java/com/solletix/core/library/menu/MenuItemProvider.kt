package com.solletix.core.library.menu

import com.solletix.core.models.navigation.MenuItem
import rx.Observable

/** Gives the items it adds under a menu item; null is the menu's root. */
interface MenuItemProvider {
    fun childItems(parent: MenuItem?): Observable<List<MenuItem>>
}
