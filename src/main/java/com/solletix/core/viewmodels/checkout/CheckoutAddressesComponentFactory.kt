/*
 * Combines an address form, its current form state and a saving flag into a component, then lets
 * the extension point adjust the component's children against that state.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.extensions.forms.NativeCheckoutAddressFormExtensionPoint
import com.solletix.core.library.forms.Form
import io.reactivex.rxjava3.functions.Function3

class CheckoutAddressesComponentFactory(
    private val dependencies: CheckoutAddressesViewModel.Dependencies,
    private val extensionPoint: NativeCheckoutAddressFormExtensionPoint
): Function3<CheckoutAddressesForm, Form<CheckoutAddressesForm.FormModel>.State, Boolean, CheckoutAddressesComponent> {
    override fun apply(
        form: CheckoutAddressesForm,
        state: Form<CheckoutAddressesForm.FormModel>.State,
        isSaving: Boolean,
    ): CheckoutAddressesComponent {
        // Logged-in users get their account first name, or an empty string when it is missing; any
        // other result, null included, gives null.
        val defaultName = if (dependencies.isUserLoggedIn() == true) {
            dependencies.accountInfo?.firstName ?: ""
        } else {
            null
        }

        val component = CheckoutAddressesComponent.create(
            dependencies.resources,
            form,
            state,
            isSaving,
            defaultName
        )

        extensionPoint.updateComponent(component.childMap, state)

        return component
    }
}
