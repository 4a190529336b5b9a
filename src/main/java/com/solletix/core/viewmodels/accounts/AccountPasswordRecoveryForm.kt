package com.solletix.core.viewmodels.accounts

import com.solletix.core.library.forms.Form

/** Recovering a password: the account's e-mail address (its handle). */
class AccountPasswordRecoveryForm : Form<AccountPasswordRecoveryForm.Credentials>(Credentials::class.java, requiredFields(listOf(Form.KEYS.HANDLE_KEY))) {
    class Credentials(@JvmField var handle: String?)
}
