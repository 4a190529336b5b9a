/*
 * A navigation request without data, emitted for example when the toolbar's back button is tapped.
 */
package com.solletix.core.viewmodels.helpers.navigationrequests

object BackRequest : NavigationRequest
