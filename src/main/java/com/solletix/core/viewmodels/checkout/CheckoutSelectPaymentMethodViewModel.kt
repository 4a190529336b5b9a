/*
 * Specialises the shared method-selection view model for payment methods. It reads the available
 * payment methods and the selected payment method out of checkout state, builds the payment update
 * to send, and fixes the screen kind. The first state combines the first payment-method list with
 * the latest session state. Later states are rebuilt from each checkout state, and save progress
 * is marked as failed when the checkout reports a payment-method error.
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

class CheckoutSelectPaymentMethodViewModel(
    dependencies: CheckoutSelectMethodViewModel.Dependencies,
    model: Model,
    bindings: CheckoutSelectMethodViewModel.Bindings,
    disposable: (Disposable) -> Unit,
) : CheckoutSelectMethodViewModel<CheckoutSelectPaymentMethodViewModel.Model>(
    dependencies,
    model,
    bindings,
    disposable,
    Screen.PAYMENT_METHOD
) {
    class Model(override val session: NativeCheckoutSessionInterface) : CheckoutSelectMethodModel {
        override val cardHeaderResource: Int = R.string.NativeCheckout_Overview_SelectBillingMethod
    }

    override fun getTitle(): CharSequence =
        dependencies.resources.getString(R.string.NativeCheckout_PaymentMethodView_Title)

    override fun createCheckoutUpdate(state: State): CheckoutUpdate {
        // The !! requires a selected method; with none selected this throws a
        // NullPointerException.
        return CheckoutUpdate.PaymentMethod(state.selectedCheckoutMethod!!)
    }

    override fun createMethodState(methodState: State, state: CheckoutState): State {
        // A save counts as DONE unless the checkout flags the payment-method field, in which case
        // it is FAILURE.
        val saveProgress =
            if (state.checkout.hasError(CheckoutField.PAYMENT_METHOD)) SaveProgress.FAILURE
            else SaveProgress.DONE
        // Details are reset to null because LoadedStateSupplier only loads details when they are
        // null. A missing payment-method list falls back to an empty list.
        return State(
            session = dependencies.currentSession,
            checkoutMethods = state.paymentMethods?.available.orEmpty(),
            selectedCheckoutMethod = state.checkout.selectedPaymentMethod,
            selectedMethodDetails = null,
            saveProgress
        )
    }

    override fun selectedMethod(state: CheckoutState): SelectedCheckoutMethod? =
        state.checkout.selectedPaymentMethod

    override fun initialStateObservable(): Observable<State> {
        // Only the first payment-method list is used. If it arrives before session state has
        // emitted anything, withLatestFrom drops it and no initial state is produced.
        return model.session
            .paymentMethods().firstElement().toObservable()
            .withLatestFrom(
                model.session.state,
                BiFunction { methods, state ->
                    State(
                        session = dependencies.currentSession,
                        checkoutMethods = methods.available,
                        selectedCheckoutMethod = state.checkout.selectedPaymentMethod,
                        selectedMethodDetails = null
                    )
                }
            )
    }
}
