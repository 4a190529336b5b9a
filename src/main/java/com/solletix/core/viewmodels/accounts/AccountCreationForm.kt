package com.solletix.core.viewmodels.accounts

import com.solletix.core.library.forms.Form

/** A new account: its holder's name, e-mail address and password. */
class AccountCreationForm : Form<AccountCreationForm.Details>(
    Details::class.java, requiredFields(listOf(Form.KEYS.FIRST_NAME_KEY, Form.KEYS.LAST_NAME_KEY, Form.KEYS.EMAIL_KEY, Form.KEYS.PASSWORD_KEY))
) {
    class Details(@JvmField var firstName: String?, @JvmField var lastName: String?, @JvmField var email: String?, @JvmField var password: String?)
}
