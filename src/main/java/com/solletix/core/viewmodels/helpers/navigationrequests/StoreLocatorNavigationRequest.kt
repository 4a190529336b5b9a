package com.solletix.core.viewmodels.helpers.navigationrequests

/**
 * [backActionIcon] follows AccountsMainFragment.BACK_ACTION_ICON: 2 shows a close button.
 */
class StoreLocatorNavigationRequest(val title: String, val backActionIcon: Int) : NavigationRequest
