/*
 * Builds the account edit screen from the form state, the country list and an optional e-mail
 * address. It places the name inputs, the address inputs in the order the form gives, and a
 * country spinner, each registered in the ChildMap under its form key, then adds the save button.
 * The address fields come from the AccountEditForm that the state carries.
 */
package com.solletix.core.viewmodels.accounts

import com.solletix.core.R
import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.components.ComponentLayout
import com.solletix.core.library.components.specs.ForwardTouchFrameComponent
import com.solletix.core.library.components.specs.SpinnerComponent
import com.solletix.core.library.forms.Form
import com.solletix.core.library.forms.FormComponent
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.Countries
import com.solletix.core.library.theming.selectors.Selector
import com.solletix.core.ui.ForwardTouchFrameLayout

/** The account's e-mail address, its holder's name, the country's address fields, the country and the save button. */
class AccountEditComponent private constructor(form: AccountEditForm, m: ChildMap, c: ForwardTouchFrameComponent) :
    FormComponent.FormComponentImpl<AccountEditForm, ForwardTouchFrameComponent, ForwardTouchFrameLayout>("AccountEdit", form, m, c) {
    companion object {
        /**
         * getValue throws for a missing key, so every address field id of the form must have a
         * hint here.
         */
        internal val HINTS = mapOf(
            Form.KEYS.FIRST_NAME_KEY to R.string.accounts_field_first_name, Form.KEYS.LAST_NAME_KEY to R.string.accounts_field_last_name,
            Form.KEYS.STREET_KEY to R.string.accounts_field_street, Form.KEYS.HOUSE_NUMBER_KEY to R.string.accounts_field_house_number,
            Form.KEYS.POSTAL_CODE_KEY to R.string.accounts_field_postal_code, Form.KEYS.CITY_KEY to R.string.accounts_field_city,
            Form.KEYS.TELEPHONE_KEY to R.string.accounts_field_telephone
        )

        @JvmStatic
        fun create(r: Resources, state: Form<AccountEditForm.FormModel>.State, submitting: Boolean, countries: Countries, email: String?): AccountEditComponent {
            val form = state.form as AccountEditForm
            val m = ChildMap()
            // The names always come first, then the address fields in the country's order. m.set
            // registers each input under its key and returns it for the list.
            val inputs = (listOf(Form.KEYS.FIRST_NAME_KEY, Form.KEYS.LAST_NAME_KEY) + form.addressFieldIds).map { key ->
                m.set(key, textInput(r, state, key, HINTS.getValue(key)))
            }
            // The spinner's values are the country codes, in the order of the countries list.
            val country = m.set(Form.KEYS.COUNTRY_KEY, SpinnerComponent.create(
                Form.KEYS.COUNTRY_KEY, ComponentLayout.LINE, { Selector.Builder.sel().build() },
                r.getString(R.string.accounts_field_country), countries.countries.map { it.code }.toTypedArray()
            ))
            // The e-mail text, when present, comes first and the country spinner last.
            val fields = listOfNotNull(email?.let { text(it) }) + inputs + country
            return AccountEditComponent(form, m, formScreen(m, r, fields, R.string.accounts_edit_save, submitting))
        }
    }
}
