package com.solletix.core.viewmodels.helpers.navigationrequests

import com.solletix.core.library.datasources.MultipleDetailedProductsDatasource

/** Opens the product detail pages of [spec]'s products at [index]. */
class ProductDetailNavigationRequest(val spec: MultipleDetailedProductsDatasource.Spec, val index: Int) : NavigationRequest
