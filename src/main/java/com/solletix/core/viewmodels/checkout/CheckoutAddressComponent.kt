/*
 * Assembles the input components of one checkout address and registers each in the ChildMap under
 * the prefix plus its key. The inputs are text fields for first and last name and for each field
 * the selected country lists, a country spinner, and an e-mail field when the address includes
 * e-mail. stateFor works in the other direction: it looks up errors by prefixed key and returns
 * them keyed without the prefix, the shape create expects for its errors argument. The e-mail key
 * is never prefixed, so only one address at a time may include it.
 */
package com.solletix.core.viewmodels.checkout

import android.text.InputType
import android.widget.LinearLayout
import com.solletix.core.R
import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.specs.CompositeComponent
import com.solletix.core.library.components.specs.SpinnerComponent
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.TextInputComponent
import com.solletix.core.library.forms.Form
import com.solletix.core.library.forms.ValidationError
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.Countries
import com.solletix.core.library.theming.selectors.Selector
import com.solletix.core.viewmodels.accounts.AccountEditComponent

/** One address of the checkout's address form: the name, the country's address fields and the country, keyed with a prefix. */
class CheckoutAddressComponent private constructor(val contentComponent: StackLayoutComponent) :
    CompositeComponent<CheckoutAddressComponent, StackLayoutComponent, LinearLayout>(contentComponent) {
    companion object {
        fun create(
            prefix: String,
            m: ChildMap,
            address: CheckoutAddressesForm.AddressForm,
            r: Resources,
            errors: Map<String, ValidationError>,
            countries: Countries
        ): CheckoutAddressComponent {
            // Every key in the country's fieldIds must have an entry in
            // AccountEditComponent.HINTS, since getValue throws for a missing key; errors are read
            // by the unprefixed key.
            val inputs = (listOf(Form.KEYS.FIRST_NAME_KEY, Form.KEYS.LAST_NAME_KEY) + address.fieldIds).map { key ->
                m.set(prefix + key, TextInputComponent.create(
                    prefix + key, r.getString(AccountEditComponent.HINTS.getValue(key)), InputType.TYPE_CLASS_TEXT, errors[key], null, ComponentLayout.LINE
                ) { Selector.Builder.sel().build() })
            }
            // The spinner offers country codes in the order Countries lists them; no error is
            // passed to it here, although stateFor does collect one for the country key.
            val country = m.set(prefix + Form.KEYS.COUNTRY_KEY, SpinnerComponent.create(
                prefix + Form.KEYS.COUNTRY_KEY, ComponentLayout.LINE, { Selector.Builder.sel().build() },
                r.getString(R.string.accounts_field_country), countries.countries.map { it.code }.toTypedArray()
            ))
            // listOfNotNull turns the no-e-mail case into an empty list, so the concatenation
            // below needs no branch.
            val email = listOfNotNull(if (address.includeEmail) m.set(Form.KEYS.EMAIL_KEY, TextInputComponent.create(Form.KEYS.EMAIL_KEY, r.getString(R.string.accounts_field_email),
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, errors[Form.KEYS.EMAIL_KEY], null, ComponentLayout.LINE) { Selector.Builder.sel().build() }) else null)
            // Stack order is e-mail (if any), name and address fields, then country; the stack's
            // own id is the prefix plus "Address".
            return CheckoutAddressComponent(StackLayoutComponent.create(prefix + "Address", spacing = 16, content = (email + inputs + country).toTypedArray()))
        }
    }
}

/** The errors of one address's fields, by their keys without the prefix. */
internal fun stateFor(state: Form<CheckoutAddressesForm.FormModel>.State, address: CheckoutAddressesForm.AddressForm, prefix: String) =
    (listOf(Form.KEYS.FIRST_NAME_KEY, Form.KEYS.LAST_NAME_KEY, Form.KEYS.COUNTRY_KEY) + address.fieldIds)
        .mapNotNull { key -> state.error(prefix + key)?.let { key to it } }.toMap() +
        listOfNotNull(state.error(Form.KEYS.EMAIL_KEY)?.takeIf { address.includeEmail }?.let { Form.KEYS.EMAIL_KEY to it })
