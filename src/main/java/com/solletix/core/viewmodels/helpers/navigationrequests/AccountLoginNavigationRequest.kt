package com.solletix.core.viewmodels.helpers.navigationrequests

/** Opens the sign-in screen. */
object AccountLoginNavigationRequest : NavigationRequest
