package com.solletix.core.models.catalog.products

import com.solletix.core.jsonmodels.Product_filter
import com.solletix.core.jsonmodels.Product_sorting

/** A page of a product list: its products, and the filters and sortings it offers. */
class ProductList(val products: List<OutlinedProduct>, val filters: List<Product_filter>, val sortings: List<Product_sorting>)
