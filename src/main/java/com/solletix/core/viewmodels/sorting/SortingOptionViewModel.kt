package com.solletix.core.viewmodels.sorting

/** A way to sort a product list: its id and its name. */
data class SortingOptionViewModel(val id: String, val name: String)
