package com.solletix.core.viewmodels.helpers.navigationrequests

/** Opens password recovery, its e-mail field prefilled with [handle]. */
class AccountPasswordRecoveryNavigationRequest(val handle: String?) : NavigationRequest
