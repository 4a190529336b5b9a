package com.solletix.core.viewmodels.checkout

import com.solletix.core.jsonmodels.Address
import com.solletix.core.jsonmodels.Addresses
import com.solletix.core.jsonmodels.Country
import com.solletix.core.library.forms.Field
import com.solletix.core.library.forms.Form
import com.solletix.core.library.stores.Countries
import com.solletix.core.viewmodels.base.FormViewModel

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
    val billing = AddressForm(billingCountry, includeEmail)
    val shipping = AddressForm(shippingCountry)

    /** One address of the form: its country, the address fields it shows (form keys, in its order), and the guest's e-mail with the billing address. */
    class AddressForm(val selectedCountry: Country, val includeEmail: Boolean = false) {
        val fieldIds: List<String> = selectedCountry.address_field_config.let { config ->
            val hidden = config?.blacklist.orEmpty().map { it.toString() }
            config?.order.orEmpty().map { it.toString() }.filter { it !in hidden }.map { KEYS.parseServerFields(it) }
        }
    }

    /** The country and state of one address (addresses here carry no state). */
    class AddressValues(val countryCode: String?) {
        val stateCode: String? = null
    }

    /** The values the form starts from: the checkout's addresses, e-mail and custom data. */
    class FormModel(val addresses: Addresses, val countries: Countries, val localeCountry: String, val email: String?, val custom: Map<String, Any>?) {
        fun addresses(): Addresses = addresses
        val billing get() = AddressValues(addresses.billing_address?.country_id ?: localeCountry)
        val shipping get() = addresses.shipping_address?.let { AddressValues(it.country_id) }

        /** The same values with a blank e-mail and empty custom data left out. */
        fun normalized() = FormModel(addresses, countries, localeCountry, email?.takeIf { it.isNotBlank() }, custom?.takeIf { it.isNotEmpty() })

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

private const val COUNTRY = Form.KEYS.COUNTRY_KEY

fun Form<CheckoutAddressesForm.FormModel>.State.rawBillingCountry() = rawStringValue("billing_$COUNTRY")
fun Form<CheckoutAddressesForm.FormModel>.State.rawShippingCountry() = rawStringValue("shipping_$COUNTRY")
fun Form<CheckoutAddressesForm.FormModel>.State.rawBillingState() = rawStringValue("billing_${Form.KEYS.STATE_KEY}")
fun Form<CheckoutAddressesForm.FormModel>.State.rawShippingState() = rawStringValue("shipping_${Form.KEYS.STATE_KEY}")
fun Form<CheckoutAddressesForm.FormModel>.State.rawShipToBilling() = rawValues[CheckoutAddressesForm.KEY_SHIP_TO_BILLING] as? Boolean

/** The entered values as a model: the billing address, the shipping address unless shipping to billing, e-mail and custom data. */
fun Form<CheckoutAddressesForm.FormModel>.State.formModel() = CheckoutAddressesForm.FormModel(
    Addresses().also {
        it.billing_address = address("billing_")
        it.shipping_address = if (rawShipToBilling() == false) address("shipping_") else null
    },
    (form as CheckoutAddressesForm).countries, rawBillingCountry().orEmpty(), rawStringValue(Form.KEYS.EMAIL_KEY),
    unsafeModel().custom?.takeIf { it.isNotEmpty() }
)

/** Values for all of the form's fields, taken from the model. */
fun Form<CheckoutAddressesForm.FormModel>.State.settableFields(model: CheckoutAddressesForm.FormModel) =
    form.allFieldIds.map { FormViewModel.SettableField(it, model.valueForKey(it)) }

/** The address entered under the prefix; none while only its country is set (a guest's untouched form). */
private fun Form<CheckoutAddressesForm.FormModel>.State.address(prefix: String) = Address().also {
    fun value(key: String) = rawStringValue(prefix + key)?.takeIf { value -> value.isNotEmpty() }
    it.first_name = value(Form.KEYS.FIRST_NAME_KEY)
    it.last_name = value(Form.KEYS.LAST_NAME_KEY)
    it.street = value(Form.KEYS.STREET_KEY)
    it.house_number = value(Form.KEYS.HOUSE_NUMBER_KEY)
    it.postal_code = value(Form.KEYS.POSTAL_CODE_KEY)
    it.city = value(Form.KEYS.CITY_KEY)
    it.country_id = value(COUNTRY)
    it.telephone = value(Form.KEYS.TELEPHONE_KEY)
}.takeIf { it != Address().apply { country_id = it.country_id } }
