/*
 * Collects AccountEditFormExtensions as they install, and passes each form and each component
 * update to all of them in the order they were added; with none installed, both calls do nothing.
 */
package com.solletix.core.extensions.forms

import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.extensions.ExtensionPoint
import com.solletix.core.library.forms.Form
import com.solletix.core.viewmodels.accounts.AccountEditForm
import javax.inject.Inject

/** Hands each account edit form, and each component built for it, to the installed extensions. */
class AccountEditFormExtensionPoint @Inject constructor() : FormExtensionPoint(), ExtensionPoint {
    /**
     * Adding the same extension twice makes it run twice.
     */
    private val extensions = mutableListOf<AccountEditFormExtension>()

    fun add(extension: AccountEditFormExtension) {
        extensions += extension
    }

    fun updateForm(form: AccountEditForm) = extensions.forEach { it.updateForm(form) }

    fun updateComponent(childMap: ChildMap, state: Form<AccountEditForm.FormModel>.State) =
        extensions.forEach { it.updateComponent(childMap, state) }
}
