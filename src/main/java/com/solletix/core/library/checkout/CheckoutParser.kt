/*
 * Converts the store's checkout JSON into the app's models. parse builds a Checkout: missing
 * addresses become empty Addresses, missing coupons an empty list, and a missing tax_included
 * counts as false. It passes the errors through parseErrors. parseMethods maps each shipping or
 * payment method to either a pick-up-point option or a select list. ScopeImpl runs its checkout
 * answers through these functions.
 */
package com.solletix.core.library.checkout

import com.solletix.core.jsonmodels.Addresses
import com.solletix.core.jsonmodels.Checkout_method
import com.solletix.core.jsonmodels.Native_checkout
import com.solletix.core.jsonmodels.Server_validation_error
import com.solletix.core.library.forms.Form
import com.solletix.core.models.checkout.Checkout
import com.solletix.core.models.checkout.CheckoutField
import com.solletix.core.models.checkout.CheckoutMethod
import com.solletix.core.models.checkout.CheckoutMethodOptions
import com.solletix.core.models.checkout.CheckoutResponseError
import com.solletix.core.models.checkout.CheckoutTotals
import com.solletix.core.models.checkout.Coupon

/** Reads the store's checkout answers into the checkout models. */
object CheckoutParser {
    fun parse(json: Native_checkout): Checkout = Checkout(
        json.checkout_id,
        json.addresses ?: Addresses(),
        json.email,
        json.selected_shipping_method,
        json.selected_payment_method,
        json.coupons.orEmpty().map { Coupon(it) },
        json.tax_included == true,
        json.totals.let { CheckoutTotals(it.subtotal, it.discount, it.tax, it.shipping, it.grand_total, json.tax_included == true, null, json.loyalty_discount) },
        json.loyalty_discount,
        json.custom,
        parseErrors(json.errors)
    )

    /** A field "billing_address.street" names one field of a part (its form key is kept), "shipping_method" a whole part, none the checkout. */
    fun parseErrors(errors: List<Server_validation_error>?): Set<CheckoutResponseError> = errors.orEmpty().mapTo(LinkedHashSet()) { error ->
        val part = error.field?.substringBefore('.')
        // The part before the first dot is matched to a CheckoutField constant by name, ignoring
        // case. "billing_address.street" is looked up as "billing_address". A null field gives a
        // null part, which matches no constant.
        val field = CheckoutField.values().firstOrNull { it.name.equals(part, ignoreCase = true) }
        when {
            // Errors with no field, or with an unknown part, are kept as checkout-wide messages.
            // The LinkedHashSet drops duplicates and keeps the store's order.
            field == null -> CheckoutResponseError.General(error.message)
            error.field.contains('.') -> CheckoutResponseError.FieldError(field, Form.KEYS.parseServerFields(error.field.substringAfter('.')), error.message, error.suggestion)
            else -> CheckoutResponseError.create(error.code?.toString() ?: "invalid", field)
        }
    }

    /**
     * Any type other than "pick_up_points" becomes a select list. Null options give an empty list.
     */
    fun parseMethods(methods: List<Checkout_method>): List<CheckoutMethod<out CheckoutMethodOptions>> = methods.map { method ->
        val options = if (method.type == "pick_up_points") CheckoutMethodOptions.PickUpPoints()
        else CheckoutMethodOptions.Select(method.options.orEmpty().map { CheckoutMethodOptions.Select.Option(it.code, it.title, it.price, it.image_url) })
        CheckoutMethod(method.code, method.title, method.price, options, method.image_url)
    }
}
