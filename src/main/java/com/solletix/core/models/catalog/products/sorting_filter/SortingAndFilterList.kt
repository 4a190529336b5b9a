package com.solletix.core.models.catalog.products.sorting_filter

import com.solletix.core.models.catalog.products.filters.FilterList

/** The filters and sorting chosen for a product list; no sorting id: the store's own order. */
data class SortingAndFilterList(val filterList: FilterList, val sortingOptionId: String?)
