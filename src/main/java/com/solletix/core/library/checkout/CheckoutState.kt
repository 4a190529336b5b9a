package com.solletix.core.library.checkout

import com.solletix.core.library.datacore.DataCore
import com.solletix.core.models.checkout.Checkout
import com.solletix.core.models.checkout.CheckoutError
import com.solletix.core.models.checkout.CheckoutField
import com.solletix.core.models.checkout.CheckoutMethods
import com.solletix.core.models.checkout.CheckoutResponseError
import com.solletix.core.models.checkout.NearbyPickUpPoints
import com.solletix.core.models.checkout.OrderList

/**
 * A checkout session's state: the checkout with what was loaded for it. Local is changed here and not yet
 * confirmed by the store, Validated is the store's answer, Error a failed operation.
 */
sealed class CheckoutState(
    val checkout: Checkout,
    val shippingMethods: CheckoutMethods?,
    val paymentMethods: CheckoutMethods?,
    val termsAndConditionsOptIn: Boolean,
    val nearbyPickUpPoints: NearbyPickUpPoints?,
    val dataCore: DataCore,
    val orderList: OrderList
) {
    class Local(checkout: Checkout, shippingMethods: CheckoutMethods?, paymentMethods: CheckoutMethods?, termsAndConditionsOptIn: Boolean,
                nearbyPickUpPoints: NearbyPickUpPoints?, dataCore: DataCore, orderList: OrderList) :
        CheckoutState(checkout, shippingMethods, paymentMethods, termsAndConditionsOptIn, nearbyPickUpPoints, dataCore, orderList)

    class Validated(checkout: Checkout, shippingMethods: CheckoutMethods?, paymentMethods: CheckoutMethods?, termsAndConditionsOptIn: Boolean,
                    nearbyPickUpPoints: NearbyPickUpPoints?, dataCore: DataCore, orderList: OrderList) :
        CheckoutState(checkout, shippingMethods, paymentMethods, termsAndConditionsOptIn, nearbyPickUpPoints, dataCore, orderList)

    class Error(checkout: Checkout, shippingMethods: CheckoutMethods?, paymentMethods: CheckoutMethods?, termsAndConditionsOptIn: Boolean,
                nearbyPickUpPoints: NearbyPickUpPoints?, dataCore: DataCore, orderList: OrderList, val error: CheckoutError) :
        CheckoutState(checkout, shippingMethods, paymentMethods, termsAndConditionsOptIn, nearbyPickUpPoints, dataCore, orderList)

    /** The value of a part of the checkout; the terms opt-in is kept here, not in the checkout. */
    fun value(field: CheckoutField): Any? =
        if (field == CheckoutField.TERMS_AND_CONDITIONS_OPT_IN) termsAndConditionsOptIn else checkout.value(field)

    /** The store's errors for the billing or shipping address. */
    fun addressServerValidationErrors() =
        checkout.errors.filter { it.isErrorForField(CheckoutField.BILLING_ADDRESS) || it.isErrorForField(CheckoutField.SHIPPING_ADDRESS) }

    fun containsGeneralError() = checkout.errors.any { it is CheckoutResponseError.General }

    /** The same kind of state with the given values changed. */
    fun copyWith(
        checkout: Checkout = this.checkout,
        shippingMethods: CheckoutMethods? = this.shippingMethods,
        paymentMethods: CheckoutMethods? = this.paymentMethods,
        termsAndConditionsOptIn: Boolean = this.termsAndConditionsOptIn,
        nearbyPickUpPoints: NearbyPickUpPoints? = this.nearbyPickUpPoints,
        dataCore: DataCore = this.dataCore,
        orderList: OrderList = this.orderList
    ): CheckoutState = when (this) {
        is Local -> Local(checkout, shippingMethods, paymentMethods, termsAndConditionsOptIn, nearbyPickUpPoints, dataCore, orderList)
        is Validated -> Validated(checkout, shippingMethods, paymentMethods, termsAndConditionsOptIn, nearbyPickUpPoints, dataCore, orderList)
        is Error -> Error(checkout, shippingMethods, paymentMethods, termsAndConditionsOptIn, nearbyPickUpPoints, dataCore, orderList, error)
    }
}

/** The postal code pick-up points are looked for near: the shipping address's, else the billing address's. */
internal fun getPostalCodeForNearbyPickUpPoints(checkout: Checkout): String? =
    (checkout.addresses.shipping_address ?: checkout.addresses.billing_address)?.postal_code
