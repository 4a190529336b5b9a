/*
 * A navigation request without data; as an object, one instance serves every use.
 */
package com.solletix.core.viewmodels.helpers.navigationrequests

object HomeRequest : NavigationRequest
