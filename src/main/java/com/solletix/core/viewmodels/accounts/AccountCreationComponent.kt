/*
 * Builds the account creation screen from the form state, the submitting flag and the single
 * sign-on buttons. Four text inputs come before the submit button. After it come the sign-on
 * section, a text line and a link button whose id lets the view model react to taps. All children
 * go into one ChildMap.
 */
package com.solletix.core.viewmodels.accounts

import com.solletix.core.R
import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.components.specs.ForwardTouchFrameComponent
import com.solletix.core.library.forms.Form
import com.solletix.core.library.forms.FormComponent
import com.solletix.core.library.resources.Resources
import com.solletix.core.ui.ForwardTouchFrameLayout

/** The new account's name, e-mail and password, the create button, the way to sign in and the single sign-on buttons. */
class AccountCreationComponent private constructor(form: AccountCreationForm, m: ChildMap, c: ForwardTouchFrameComponent) :
    FormComponent.FormComponentImpl<AccountCreationForm, ForwardTouchFrameComponent, ForwardTouchFrameLayout>("AccountCreation", form, m, c) {
    companion object {
        /**
         * AccountCreationViewModel listens for clicks on the component with this id and opens the
         * sign-in screen.
         */
        const val loginButtonId = "AccountCreationComponent::loginButtonId"

        fun create(r: Resources, state: Form<AccountCreationForm.Details>.State, submitting: Boolean, sso: List<SocialLoginViewModel.LoginButtonState>): AccountCreationComponent {
            val m = ChildMap()
            val fields = listOf(
                textInput(r, state, Form.KEYS.FIRST_NAME_KEY, R.string.accounts_field_first_name),
                textInput(r, state, Form.KEYS.LAST_NAME_KEY, R.string.accounts_field_last_name),
                textInput(r, state, Form.KEYS.EMAIL_KEY, R.string.accounts_field_email, EMAIL_INPUT),
                textInput(r, state, Form.KEYS.PASSWORD_KEY, R.string.accounts_field_password, PASSWORD_INPUT)
            )
            // The sign-on section appears only when there is at least one button; the text and the
            // login link are always shown.
            val after = listOfNotNull(
                sso.takeIf { it.isNotEmpty() }?.let { SocialLoginComponent.createSocialLoginSection(m, r, it) },
                text(r.getString(R.string.accounts_creation_have_account)),
                linkButton(loginButtonId, r.getString(R.string.accounts_login_submit_button))
            )
            // The cast needs the state to belong to an AccountCreationForm.
            return AccountCreationComponent(state.form as AccountCreationForm, m, formScreen(m, r, fields, R.string.accounts_creation_submit_button, submitting, after))
        }
    }
}
