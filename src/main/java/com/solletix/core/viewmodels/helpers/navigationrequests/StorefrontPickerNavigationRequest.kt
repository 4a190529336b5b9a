/*
 * A navigation request without data; its private constructor leaves INSTANCE as the only one.
 */
package com.solletix.core.viewmodels.helpers.navigationrequests

class StorefrontPickerNavigationRequest private constructor() : NavigationRequest {
    companion object {
        val INSTANCE = StorefrontPickerNavigationRequest()
    }
}
