/*
 * Maps every checkout overview component to one fixed id string, ignoring the component passed in.
 */
package com.solletix.core.viewmodels.checkout

import io.reactivex.rxjava3.functions.Function

internal object CheckoutOverviewComponentIdFunction : Function<CheckoutOverviewComponent, String> {
    override fun apply(component: CheckoutOverviewComponent): String {
        return "CheckoutOverviewComponent::topAddressSummaryCardComponentId"
    }
}
