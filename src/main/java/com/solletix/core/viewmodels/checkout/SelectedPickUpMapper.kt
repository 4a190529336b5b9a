/*
 * Maps an optional selected pick-up point onto the outer loaded state. When a point is present, a
 * new state shows it as the selected details for the given method; otherwise the outer state is
 * returned as is.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.components.specs.composite.PickUpPointsMethodDetailsComponent
import com.solletix.core.library.components.specs.composite.SelectedMethodDetails
import com.solletix.core.models.checkout.CheckoutMethod
import com.solletix.core.models.checkout.PickUpPoint
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.functions.Function

internal class SelectedPickUpMapper(val outer: LoadedMethodState, val method: CheckoutMethod<*>) : Function<Optional<PickUpPoint>, CheckoutSelectMethodViewModel.State> {
    /**
     * valueOrNull turns an empty Optional into null, so the elvis branch returns the outer state
     * object itself and no new state is built.
     */
    override fun apply(selectedPickUp: Optional<PickUpPoint>): CheckoutSelectMethodViewModel.State =
        selectedPickUp.valueOrNull?.let {
            // Only selectedMethodDetails changes here. Session, method list, selection and save
            // progress are copied from the outer state.
            CheckoutSelectMethodViewModel.State(
                session = outer.state.session,
                checkoutMethods = outer.state.checkoutMethods,
                selectedCheckoutMethod = outer.state.selectedCheckoutMethod,
                selectedMethodDetails = SelectedMethodDetails.PickUpPoints(PickUpPointsMethodDetailsComponent.State.Selected(method.code, it)),
                saveProgress = outer.state.saveProgress
            )
        } ?: outer.state
}
