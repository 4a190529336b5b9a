package com.solletix.core.extensions.forms

import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.extensions.Extension
import com.solletix.core.library.forms.Form
import com.solletix.core.viewmodels.accounts.AccountEditForm

/** A store's changes to the account edit form: fields of its own, and their components. */
interface AccountEditFormExtension : Extension<AccountEditFormExtensionPoint> {
    fun updateForm(form: AccountEditForm)

    fun updateComponent(childMap: ChildMap, state: Form<AccountEditForm.FormModel>.State)

    override fun install(extensionPoint: AccountEditFormExtensionPoint) = extensionPoint.add(this)
}
