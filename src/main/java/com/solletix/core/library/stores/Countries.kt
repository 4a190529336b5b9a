package com.solletix.core.library.stores

import com.solletix.core.jsonmodels.Country

/** The countries the selected storefront serves, in the store's order. */
class Countries(val countries: List<Country>) {

    fun get(code: String?): Country? = countries.firstOrNull { it.code == code }

    fun first(): Country? = countries.firstOrNull()
}
