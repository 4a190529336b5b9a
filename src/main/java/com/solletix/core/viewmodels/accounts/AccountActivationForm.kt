package com.solletix.core.viewmodels.accounts

import com.solletix.core.library.forms.Form

/** Activating an account: the password it gets. */
class AccountActivationForm : Form<AccountActivationForm.Credentials>(Credentials::class.java, requiredFields(listOf(Form.KEYS.PASSWORD_KEY))) {
    class Credentials(@JvmField var password: String?)
}
