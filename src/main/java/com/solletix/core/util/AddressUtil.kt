package com.solletix.core.util

import com.solletix.core.jsonmodels.Address
import com.solletix.core.library.stores.Countries

object AddressUtil {
    /** The address on lines: name, street and number, postal code and city, country name (its code when unknown). */
    @JvmStatic
    fun addressSummary(address: Address, countries: Countries): String = listOf(
        listOfNotNull(address.first_name, address.last_name),
        listOfNotNull(address.street, address.house_number),
        listOfNotNull(address.postal_code, address.city),
        listOfNotNull(countries.get(address.country_id)?.name ?: address.country_id)
    ).map { it.joinToString(" ") }.filter { it.isNotEmpty() }.joinToString("\n")
}
