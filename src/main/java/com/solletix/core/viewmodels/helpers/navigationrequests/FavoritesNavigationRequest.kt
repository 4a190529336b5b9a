/*
 * A navigation request carrying only whether to show a back button, built through create().
 */
package com.solletix.core.viewmodels.helpers.navigationrequests

class FavoritesNavigationRequest private constructor(val showBackButton: Boolean) : NavigationRequest {
    companion object {
        fun create(showBackButton: Boolean) = FavoritesNavigationRequest(showBackButton)
    }
}
