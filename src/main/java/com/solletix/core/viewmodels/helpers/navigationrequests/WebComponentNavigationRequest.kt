package com.solletix.core.viewmodels.helpers.navigationrequests

/**
 * Opens the web component called [name], for example "vouchers" or "orders".
 */
class WebComponentNavigationRequest(val name: String) : NavigationRequest
