/*
 * Builds the sign-in screen from the current form state: the e-mail and password fields and the
 * submit button, then the recovery link and, when providers are given, the single sign-on section,
 * all laid out by formScreen.
 */
package com.solletix.core.viewmodels.accounts

import com.solletix.core.R
import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.components.specs.ForwardTouchFrameComponent
import com.solletix.core.library.forms.Form
import com.solletix.core.library.forms.FormComponent
import com.solletix.core.library.resources.Resources
import com.solletix.core.ui.ForwardTouchFrameLayout

/** E-mail and password, the sign-in button, the password recovery link and the single sign-on buttons. */
class AccountLoginComponent private constructor(form: AccountLoginForm, m: ChildMap, c: ForwardTouchFrameComponent) :
    FormComponent.FormComponentImpl<AccountLoginForm, ForwardTouchFrameComponent, ForwardTouchFrameLayout>("AccountLogin", form, m, c) {
    companion object {
        /**
         * Clicks on the recovery link arrive under this id; AccountLoginViewModel listens for it.
         */
        const val passwordRecoveryButtonId = "AccountLoginComponent::passwordRecovery"

        fun create(r: Resources, state: Form<AccountLoginForm.Credentials>.State, submitting: Boolean, sso: List<SocialLoginViewModel.LoginButtonState>): AccountLoginComponent {
            // One child map is shared by the sign-on section and formScreen, and the finished
            // component receives it.
            val m = ChildMap()
            val fields = listOf(
                textInput(r, state, Form.KEYS.EMAIL_KEY, R.string.accounts_field_email, EMAIL_INPUT),
                textInput(r, state, Form.KEYS.PASSWORD_KEY, R.string.accounts_field_password, PASSWORD_INPUT)
            )
            // The sign-on section is left out when the list is empty, so no empty section appears.
            val after = listOf(linkButton(passwordRecoveryButtonId, r.getString(R.string.accounts_login_forgot_password))) +
                listOfNotNull(sso.takeIf { it.isNotEmpty() }?.let { SocialLoginComponent.createSocialLoginSection(m, r, it) })
            // state.form must be an AccountLoginForm, or the cast throws.
            return AccountLoginComponent(state.form as AccountLoginForm, m, formScreen(m, r, fields, R.string.accounts_login_submit_button, submitting, after))
        }
    }
}
