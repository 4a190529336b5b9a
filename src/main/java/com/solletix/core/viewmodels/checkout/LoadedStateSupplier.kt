/*
 * Builds, on subscription, the stream that fills in the details of the currently selected checkout
 * method. When there is nothing to load, it returns the given state unchanged. Select-style
 * options get their collapse state computed at once. For pick-up-point options, the session is
 * asked for either the chosen point or the nearby points, and the result is mapped into a new
 * state. When emitInitial is set, the incoming state can be shown first through a timed
 * placeholder.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.reactive3.helpers.timedPlaceholder
import com.solletix.core.models.checkout.CheckoutMethodOptions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Supplier

internal class LoadedStateSupplier(
    private val model: CheckoutSelectMethodViewModel<*>,
    private val state: CheckoutSelectMethodViewModel.State,
    private val emitInitial: Boolean
) : Supplier<ObservableSource<CheckoutSelectMethodViewModel.State>> {
    override fun get(): Observable<CheckoutSelectMethodViewModel.State> {
        // With no selection there are no details to load.
        val selectedMethod = state.selectedCheckoutMethod
            ?: return Observable.just(state)
        // Details that are already present are kept rather than reloaded.
        if (state.selectedMethodDetails != null) {
            return Observable.just(state)
        }
        // The selected method must match an available method by code. If it is missing, for
        // example after the list changed, the state passes through unchanged.
        val method = state.checkoutMethods
            .firstOrNull { it.code == selectedMethod.code }
            ?: return Observable.just(state)

        val option = selectedMethod.option
        val observable = when (method.options) {
            is CheckoutMethodOptions.Select -> {
                // Select options need no loading. Their details come from the view model's
                // collapse logic with the chosen option, which may be null.
                Observable.just(
                    CheckoutSelectMethodViewModel.State(
                        session = state.session,
                        checkoutMethods = state.checkoutMethods,
                        selectedCheckoutMethod = selectedMethod,
                        selectedMethodDetails = model.collapsedStateIfApplicable(
                            method,
                            method.options as CheckoutMethodOptions.Select,
                            option
                        ),
                        saveProgress = state.saveProgress
                    )
                )
            }
            is CheckoutMethodOptions.PickUpPoints -> {
                // When an option is already chosen, only that pick-up point is fetched, by an id
                // built from the method and option codes. Otherwise the nearby points for the
                // selection are listed.
                if (option != null) {
                    state.session.pickUpPoint(
                        (method.options as CheckoutMethodOptions.PickUpPoints).id(method.code, option.code)
                    ).map(SelectedPickUpMapper(LoadedMethodState(state), method))
                } else {
                    state.session.nearbyPickUpPoints(selectedMethod)
                        .map(PickUpListMapper(LoadedMethodState(state), method))
                }
            }
            else -> {
                // Other option kinds get no extra details.
                Observable.just(state)
            }

        }
        // Shows the current state as a placeholder while the details are loading
        return if (emitInitial) {
            // The placeholder is the incoming state, whose details are always null here because
            // states that already have details returned earlier.
            observable.timedPlaceholder(
                AndroidSchedulers.mainThread(),
                50L,
                500L,
                state
            )
        } else {
            observable
        }
    }
}
