/*
 * A singleton navigation request that carries no data.
 */
package com.solletix.core.viewmodels.cart

import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest

object CartNavigationRequest : NavigationRequest
