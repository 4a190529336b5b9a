package com.solletix.core.library.util

import rx.Observable
import rx.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's tabs. What is not a tab of its own shows elsewhere: favourites and the store locator
 * as rows of the account screen, the lookbooks as an item of the catalog menu.
 */
@Singleton
class TopLevelNavigationManager @Inject constructor() {
    enum class Tab { HOME, CATALOG, LOOKBOOKS, FAVORITES, STORE_LOCATOR, ACCOUNT }

    class State(val tabs: List<Tab>) {
        val showFavoritesInAccountView get() = Tab.FAVORITES !in tabs
        val showStoreLocatorInAccountView get() = Tab.STORE_LOCATOR !in tabs
        val showLookbooksInCatalog get() = Tab.LOOKBOOKS !in tabs
    }

    private val state = BehaviorSubject.create(State(listOf(Tab.HOME, Tab.CATALOG, Tab.ACCOUNT)))

    fun getState(): Observable<State> = state
}
