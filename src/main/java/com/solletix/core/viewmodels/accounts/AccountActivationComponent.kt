/*
 * Builds the account activation screen from the form state. The fields are an optional text
 * showing the handle and a password input, followed by the submit button. Everything goes into one
 * ChildMap that the form screen and the component share.
 */
package com.solletix.core.viewmodels.accounts

import com.solletix.core.R
import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.components.specs.ForwardTouchFrameComponent
import com.solletix.core.library.forms.Form
import com.solletix.core.library.forms.FormComponent
import com.solletix.core.library.resources.Resources
import com.solletix.core.ui.ForwardTouchFrameLayout

/** The account being activated (its e-mail address), its new password and the activate button. */
class AccountActivationComponent private constructor(form: AccountActivationForm, m: ChildMap, c: ForwardTouchFrameComponent) :
    FormComponent.FormComponentImpl<AccountActivationForm, ForwardTouchFrameComponent, ForwardTouchFrameLayout>("AccountActivation", form, m, c) {
    companion object {
        @JvmStatic
        fun create(r: Resources, state: Form<AccountActivationForm.Credentials>.State, submitting: Boolean, handle: String?): AccountActivationComponent {
            val m = ChildMap()
            // listOfNotNull drops the handle when it is null, which leaves the password input as
            // the only field.
            val fields = listOfNotNull(handle?.let { text(it) }, textInput(r, state, Form.KEYS.PASSWORD_KEY, R.string.accounts_field_new_password, PASSWORD_INPUT))
            // The cast needs the state to belong to an AccountActivationForm.
            return AccountActivationComponent(state.form as AccountActivationForm, m, formScreen(m, r, fields, R.string.account_activation_submit_button, submitting))
        }
    }
}
