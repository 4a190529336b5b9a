package com.solletix.core.viewmodels.checkout

import com.solletix.core.jsonmodels.Address
import com.solletix.core.jsonmodels.Addresses
import com.solletix.core.jsonmodels.Country
import com.solletix.core.library.forms.Field
import com.solletix.core.library.forms.Form
import com.solletix.core.library.stores.Countries

/**
 * The checkout's addresses as a form: the billing address, the shipping address unless the order goes to the
 * billing address, and the e-mail address for guests. Keys are "billing_" or "shipping_" before the address keys.
 * Which values a country requires comes with the address form definitions, so the fields accept any value.
 */
class CheckoutAddressesForm(
    val countries: Countries,
    val shipToBilling: Boolean,
    val billingCountry: Country,
    val shippingCountry: Country,
    val includeEmail: Boolean
) : Form<CheckoutAddressesForm.FormModel>(FormModel::class.java, fields(shipToBilling, includeEmail)) {

    /** The values the form starts from: the checkout's addresses, e-mail and custom data. */
    class FormModel(val addresses: Addresses, val countries: Countries, val localeCountry: String, val email: String?, val custom: Map<String, Any>?) {
        fun valueForKey(key: String): Any? = when {
            key == KEYS.EMAIL_KEY -> email
            key == KEY_SHIP_TO_BILLING -> addresses.shipping_address == null
            key.startsWith(BILLING) -> addresses.billing_address?.let { value(it, key.removePrefix(BILLING)) }
            key.startsWith(SHIPPING) -> addresses.shipping_address?.let { value(it, key.removePrefix(SHIPPING)) }
            else -> custom?.get(key.removePrefix("__custom__"))
        }

        private fun value(address: Address, key: String): String? = when (key) {
            KEYS.FIRST_NAME_KEY -> address.first_name
            KEYS.LAST_NAME_KEY -> address.last_name
            KEYS.STREET_KEY -> address.street
            KEYS.HOUSE_NUMBER_KEY -> address.house_number
            KEYS.POSTAL_CODE_KEY -> address.postal_code
            KEYS.CITY_KEY -> address.city
            KEYS.COUNTRY_KEY -> address.country_id ?: localeCountry
            else -> address.telephone
        }
    }

    companion object {
        const val KEY_SHIP_TO_BILLING = "KEY_SHIP_TO_BILLING"
        private const val BILLING = "billing_"
        private const val SHIPPING = "shipping_"
        private val addressKeys = listOf(KEYS.FIRST_NAME_KEY, KEYS.LAST_NAME_KEY, KEYS.STREET_KEY, KEYS.HOUSE_NUMBER_KEY,
            KEYS.POSTAL_CODE_KEY, KEYS.CITY_KEY, KEYS.COUNTRY_KEY, KEYS.TELEPHONE_KEY)

        private fun fields(shipToBilling: Boolean, includeEmail: Boolean): Map<String, Field> =
            (addressKeys.map { BILLING + it } + (if (shipToBilling) emptyList() else addressKeys.map { SHIPPING + it }) +
                listOfNotNull(KEY_SHIP_TO_BILLING, KEYS.EMAIL_KEY.takeIf { includeEmail }))
                .associateWith { Field(it) { _, _ -> null } }
    }
}
