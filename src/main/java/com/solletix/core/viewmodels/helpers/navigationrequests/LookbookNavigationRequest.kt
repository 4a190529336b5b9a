/*
 * A navigation request carrying only a lookbook's id.
 */
package com.solletix.core.viewmodels.helpers.navigationrequests

class LookbookNavigationRequest(val id: Int) : NavigationRequest
