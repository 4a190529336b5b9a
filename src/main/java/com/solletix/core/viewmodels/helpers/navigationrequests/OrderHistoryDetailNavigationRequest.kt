package com.solletix.core.viewmodels.helpers.navigationrequests

/** Opens the order history's detail of the order [orderId]. */
class OrderHistoryDetailNavigationRequest(val orderId: String) : NavigationRequest
