package com.solletix.core.viewmodels.helpers.navigationrequests

import com.solletix.core.library.datasources.MultipleDetailedProductsDatasource

/** Opens the product detail pages of a promotion's bonus products ([spec]) at [index], to take one as the bonus. */
class BonusProductDetailNavigationRequest(val spec: MultipleDetailedProductsDatasource.Spec, val index: Int) : NavigationRequest
