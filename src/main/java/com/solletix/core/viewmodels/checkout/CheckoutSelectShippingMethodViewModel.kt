/*
 * Specializes CheckoutSelectMethodViewModel for shipping methods. It supplies the title, reads the
 * available and selected shipping methods from the session's checkout state, and turns a selection
 * into a ShippingMethod checkout update. The initial state pairs the first shipping-methods list
 * with the session's latest state.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.R
import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.library.checkout.NativeCheckoutSessionInterface
import com.solletix.core.models.checkout.CheckoutField
import com.solletix.core.models.checkout.CheckoutUpdate
import com.solletix.core.models.checkout.SelectedCheckoutMethod
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction

class CheckoutSelectShippingMethodViewModel(
    dependencies: CheckoutSelectMethodViewModel.Dependencies,
    model: Model,
    bindings: CheckoutSelectMethodViewModel.Bindings,
    disposable: (Disposable) -> Unit,
) : CheckoutSelectMethodViewModel<CheckoutSelectShippingMethodViewModel.Model>(
    dependencies, model, bindings, disposable, Screen.SHIPPING_METHOD
) {
    class Model(override val session: NativeCheckoutSessionInterface) : CheckoutSelectMethodModel {
        override val cardHeaderResource: Int = R.string.NativeCheckout_Overview_SelectShippingMethod
    }

    override fun getTitle(): CharSequence =
        dependencies.resources.getString(R.string.NativeCheckout_ShippingMethodView_Title)

    /**
     * A state without a selected method throws here, so this must only be called once a method is
     * chosen.
     */
    override fun createCheckoutUpdate(state: State): CheckoutUpdate = CheckoutUpdate.ShippingMethod(state.selectedCheckoutMethod!!)

    /**
     * The previous methodState is not used; save progress is FAILURE when the checkout reports an
     * error on the shipping method field, otherwise DONE.
     */
    override fun createMethodState(methodState: State, state: CheckoutState): State = State(
        dependencies.currentSession,
        state.shippingMethods?.available.orEmpty(),
        state.checkout.selectedShippingMethod,
        null,
        if (state.checkout.hasError(CheckoutField.SHIPPING_METHOD)) SaveProgress.FAILURE else SaveProgress.DONE
    )

    override fun selectedMethod(state: CheckoutState): SelectedCheckoutMethod? = state.checkout.selectedShippingMethod

    /**
     * withLatestFrom drops a methods list that arrives before session.state has emitted, so no
     * initial state is produced in that case.
     */
    override fun initialStateObservable(): Observable<State> = model.session
        .shippingMethods().firstElement().toObservable()
        .withLatestFrom(model.session.state, BiFunction { methods, state ->
            State(dependencies.currentSession, methods.available, state.checkout.selectedShippingMethod, null)
        })
}
