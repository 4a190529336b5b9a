package com.solletix.core.extensions.forms

import com.solletix.core.library.components.ChildMap
import com.solletix.core.library.extensions.ExtensionPoint
import com.solletix.core.library.forms.Field
import com.solletix.core.library.forms.Form
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.StoreConfiguration
import com.solletix.core.util.CrashReporter

/** The native checkout's address form, where a store's extensions add fields of their own. */
class NativeCheckoutAddressFormExtensionPoint(
    val resources: Resources,
    val crashReporter: CrashReporter,
    val storeConfiguration: StoreConfiguration,
    val storefrontIdentifier: String?
) : FormExtensionPoint(), ExtensionPoint {
    private val formExtensions = mutableListOf<NativeCheckoutAddressFormExtension>()

    internal fun add(extension: NativeCheckoutAddressFormExtension) = formExtensions.add(extension)

    /** Adds the installed extensions' fields to the form. */
    fun updateForm(form: Form<*>) = formExtensions.forEach { extension ->
        extension.fields(this).forEach { form.setField(it.name, it) }
    }

    /** Lets the installed extensions adjust the components built for the form. */
    fun updateComponent(childMap: ChildMap, state: Form<*>.State) = formExtensions.forEach { it.updateComponent(childMap, state) }
}

/** A store's addition to the checkout's address form: its fields, named with prefixId, whose values go into the checkout's custom data. */
interface NativeCheckoutAddressFormExtension : com.solletix.core.library.extensions.Extension<NativeCheckoutAddressFormExtensionPoint> {
    override fun install(extensionPoint: NativeCheckoutAddressFormExtensionPoint) {
        extensionPoint.add(this)
    }

    fun fields(extensionPoint: NativeCheckoutAddressFormExtensionPoint): List<Field>

    fun updateComponent(childMap: ChildMap, state: Form<*>.State) {}
}
