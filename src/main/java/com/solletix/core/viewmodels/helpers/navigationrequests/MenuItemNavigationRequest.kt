package com.solletix.core.viewmodels.helpers.navigationrequests

import com.solletix.core.models.navigation.MenuItem

/** Opens an item of the catalog menu: a category's pages, or a product list. */
class MenuItemNavigationRequest(val item: MenuItem) : NavigationRequest
