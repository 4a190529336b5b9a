/*
 * Carries only an id, like the plain lookbook request, but is chosen for video lookbooks.
 */
package com.solletix.core.viewmodels.helpers.navigationrequests

class LookbookVideoNavigationRequest(val id: Int) : NavigationRequest
