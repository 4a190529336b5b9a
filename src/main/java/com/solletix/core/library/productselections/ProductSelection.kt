package com.solletix.core.library.productselections

import java.io.Serializable

/** The products a list starts from: a category's own, or with those of its subcategories. */
data class ProductSelection(val categoryId: String, val includeSubcategories: Boolean) : Serializable
