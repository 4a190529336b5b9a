/*
 * Builds the password recovery screen from the form state: one e-mail field under the handle key
 * and the reset button, laid out by formScreen.
 */
package com.solletix.core.viewmodels.accounts

import com.solletix.core.R
import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.components.specs.ForwardTouchFrameComponent
import com.solletix.core.library.forms.Form
import com.solletix.core.library.forms.FormComponent
import com.solletix.core.library.resources.Resources
import com.solletix.core.ui.ForwardTouchFrameLayout

/** The account's e-mail address and the button that asks for a reset. */
class AccountPasswordRecoveryComponent private constructor(form: AccountPasswordRecoveryForm, m: ChildMap, c: ForwardTouchFrameComponent) :
    FormComponent.FormComponentImpl<AccountPasswordRecoveryForm, ForwardTouchFrameComponent, ForwardTouchFrameLayout>("AccountPasswordRecovery", form, m, c) {
    companion object {
        /** handle is prefilled by the view model's field values, not here. */
        @JvmStatic
        fun create(r: Resources, state: Form<AccountPasswordRecoveryForm.Credentials>.State, submitting: Boolean, handle: String?): AccountPasswordRecoveryComponent {
            // A fresh child map for each build; formScreen registers the submit button in it.
            val m = ChildMap()
            // Uses the e-mail label and e-mail keyboard, under HANDLE_KEY to match the form's
            // handle field.
            val fields = listOf(textInput(r, state, Form.KEYS.HANDLE_KEY, R.string.accounts_field_email, EMAIL_INPUT))
            // state.form must be an AccountPasswordRecoveryForm, or the cast throws.
            return AccountPasswordRecoveryComponent(state.form as AccountPasswordRecoveryForm, m, formScreen(m, r, fields, R.string.accounts_password_recovery_submit_button, submitting))
        }
    }
}
