/*
 * A navigation request without data; as an object, only one exists.
 */
package com.solletix.core.viewmodels.helpers.navigationrequests

object AccountEditNavigationRequest : NavigationRequest
