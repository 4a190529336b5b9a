package com.solletix.core.viewmodels.accounts

import com.solletix.core.jsonmodels.Address
import com.solletix.core.jsonmodels.Country
import com.solletix.core.library.forms.Field
import com.solletix.core.library.forms.Form
import com.solletix.core.library.stores.Countries
import com.solletix.core.models.accounts.AccountInfo
import com.solletix.core.jsonmodels.Account as AccountJson

/**
 * The account holder's name and address. The country decides the address fields (its order, less its
 * blacklist, given as the store's field names); all are required but the telephone number.
 */
class AccountEditForm(blacklist: List<String>, order: List<String>, val country: Country) :
    Form<AccountEditForm.FormModel>(FormModel::class.java, fields(order.filter { it !in blacklist }.map { Form.KEYS.parseServerFields(it) })) {

    /** The address fields shown, in the country's order (form keys). */
    val addressFieldIds: List<String> = order.filter { it !in blacklist }.map { Form.KEYS.parseServerFields(it) }

    /** The values of the fields, each under its form key; the initial ones come from the account's info. */
    class FormModel(info: AccountInfo?, countries: Countries, localeCountry: String) {
        @JvmField var firstName = info?.firstName
        @JvmField var lastName = info?.lastName
        @JvmField var street = info?.address?.street
        @JvmField var houseNumber = info?.address?.house_number
        @JvmField var postalCode = info?.address?.postal_code
        @JvmField var city = info?.address?.city
        @JvmField var telephone = info?.address?.telephone
        @JvmField var countryCode = (info?.country ?: localeCountry).takeIf { countries.get(it) != null } ?: countries.first()?.code

        fun getValueForField(fieldId: String): Any? = javaClass.fields.firstOrNull { it.name == fieldId }?.get(this)

        fun getAccountInfo(): AccountInfo = AccountInfo.AccountAdapter(AccountJson().also {
            it.first_name = firstName
            it.last_name = lastName
            it.address = Address().also { address ->
                address.first_name = firstName
                address.last_name = lastName
                address.street = street
                address.house_number = houseNumber
                address.postal_code = postalCode
                address.city = city
                address.telephone = telephone
                address.country_id = countryCode
            }
        })
    }

    private companion object {
        fun fields(addressFields: List<String>): Map<String, Field> =
            requiredFields(listOf(Form.KEYS.FIRST_NAME_KEY, Form.KEYS.LAST_NAME_KEY, Form.KEYS.COUNTRY_KEY) + addressFields.filter { it != Form.KEYS.TELEPHONE_KEY }) +
                addressFields.filter { it == Form.KEYS.TELEPHONE_KEY }.associateWith { Field(it) { _, _ -> null } }
    }
}
