/*
 * The form's e-mail and password fields each report REQUIRED when null or blank.
 */
package com.solletix.core.viewmodels.accounts

import com.solletix.core.library.forms.Form

/** Signing in: e-mail address and password. */
class AccountLoginForm : Form<AccountLoginForm.Credentials>(Credentials::class.java, requiredFields(listOf(Form.KEYS.EMAIL_KEY, Form.KEYS.PASSWORD_KEY))) {
    class Credentials(@JvmField var email: String?, @JvmField var password: String?)
}
