package com.solletix.core.models.navigation

/** An entry of the catalog menu: a category, one of its "all" pages, the lookbooks or the home wall. */
data class MenuItem(val identifier: String, val title: String, val type: Type, val categoryId: String? = null) {
    enum class Type { CATEGORY, CATEGORY_PRODUCTS, ALL_SUBCATEGORY, LOOKBOOKS, HOME_WALL_PREVIEW }
}
