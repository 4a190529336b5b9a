/*
 * Reduces a (state, event) pair to the next checkout state and stores it in the reference that
 * CurrentStateWithEventMapper reads, so the two mappers together act like a scan over events.
 * Branches are tried in order and the first match wins. Some branches also start a new session,
 * clear the cart or report analytics, so each event must pass through exactly once. An unmatched
 * pair throws NotImplementedError, which errors the stream.
 */
package com.solletix.core.viewmodels.checkout

import com.solletix.core.library.checkout.CheckoutCompletionReason
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.Event
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State.Addresses
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State.Login
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State.Overview
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State.PasswordRecovery
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State.PaymentMethod
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State.PickUpPoints
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State.ShippingMethod
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State.ShowingCompletion
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State.ShowingDefaultBrowser
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State.ShowingOverlay
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State.ShowingPayment
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State.ShowingTerms
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.State.ShowingUnsavedChangesDialog
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.IntentNavigationRequest

import io.reactivex.rxjava3.functions.Function

import kotlin.jvm.internal.Ref

/**
 * owner gives access to the view model and its dependencies; currentState is the same reference
 * the supplier created and seeded with Loading.
 */
internal class StateTransitionMapper(
    private val owner: StateInternalSupplier,
    private val currentState: Ref.ObjectRef<CheckoutContainerViewModel.State>
) : Function<Pair<CheckoutContainerViewModel.State, Event>, CheckoutContainerViewModel.State> {
    override fun apply(pair: Pair<CheckoutContainerViewModel.State, Event>): CheckoutContainerViewModel.State {
        val (state, event) = pair
        // This is the previous state's session. Branches that need one fall through when it is
        // null; for example, UserTappedLoginButton with no session reaches the final else and
        // throws.
        val session = state.session

        val newState = when {
            // Dismissed is terminal: it is returned for every event before any other branch runs,
            // so no side effect happens after dismissal.
            state is State.Dismissed -> state
            // When an overlay is shown, only its content is swapped through withContent and the
            // overlay is kept; the LoadingSucceeded branch below follows the same rule with a new
            // Overview.
            event == Event.LoadingStarted -> when (state) {
                is ShowingOverlay -> state.withContent(State.Loading)
                else -> State.Loading
            }
            event is Event.LoadingSucceeded -> when (state) {
                is ShowingOverlay -> state.withContent(Overview(event.session))
                else -> Overview(event.session)
            }
            // Login or logout asks the view model for a new session and resets the state to
            // Loading.
            event == Event.LoginSucceeded || event == Event.LogOutSucceeded -> {
                owner.viewModel.startNewSession()
                State.Loading
            }
            // This needs no session. The Back branch consults hasUnsavedChanges before leaving a
            // screen.
            event is Event.ScreenHasUnsavedChanges -> state.withUnsavedChanges(event.hasUnsavedChanges)
            // Confirming discards the edits and returns to Overview. Declining requires the
            // current state to be ShowingUnsavedChangesDialog, whose saved unsavedState is
            // restored.
            event is Event.DiscardUnsavedChangesDialogResult && session != null -> when (event.confirmed) {
                true -> Overview(session)
                else -> (state as State.ShowingUnsavedChangesDialog).unsavedState
            }
            // Each navigation tap opens its screen only when a session exists, and that session is
            // passed to the new state.
            event == Event.UserTappedLoginButton && session != null -> Login(session)
            event is Event.UserTappedPasswordRecovery && session != null -> PasswordRecovery(session, event.handle)
            event is Event.UserTappedAddressSummary && session != null -> Addresses(
                session,
                event.toShipping,
                showErrorsForUneditedFields = event.showErrorsForUneditedFields
            )
            event is Event.UserTappedShippingMethodSummary && session != null -> ShippingMethod(session)
            event is Event.UserTappedPaymentMethodSummary && session != null -> PaymentMethod(session)
            // Back is resolved in priority order: Overview becomes Dismissed, an overlay closes to
            // its content, unsaved changes open the dialog, and sub-screens step back one level.
            // For example, PickUpPoints with a session and no unsaved changes gives
            // ShippingMethod; with no session it gives Dismissed.
            event == Event.Back -> when {
                state is Overview -> State.Dismissed(state)
                state is ShowingOverlay -> state.contentState
                // Because this check comes after the overlay case, Back on an overlay closes it
                // even when its content has unsaved changes.
                state.hasUnsavedChanges() -> ShowingUnsavedChangesDialog(state)
                state is PasswordRecovery && session != null -> Login(session)
                state is PickUpPoints && session != null -> ShippingMethod(session)
                session != null -> Overview(session)
                else -> State.Dismissed(state)
            }
            // The browser state wraps a fresh Login state for the session, not the current state.
            event is Event.ReceivedPasswordRecoveryUrl && session != null -> ShowingDefaultBrowser(Login(session), event.url)
            // Terms are shown over the current state only when the session configuration has a
            // termsUrl; otherwise the tap returns the state unchanged.
            event == Event.UserTappedTermsAndConditionsLabel -> if (session?.configuration?.termsUrl != null) ShowingTerms(state) else state
            event is Event.UserTappedShowMorePickupPoints && session != null -> PickUpPoints(
                session,
                event.checkoutMethodCode,
                event.fragmentReference
            )
            // The view model picks the next state; this branch only adds side effects. A
            // successful completion reports success and clears the cart unless its type is
            // EXTERNAL_PAYMENT. A failed completion reports failure with its reason, and
            // ShowingPayment reports that payment was presented. Each report uses session!!, so
            // these outcomes need a session in the prior state.
            event is Event.FinalizeCheckoutSucceeded -> {
                val transitionedState = owner.viewModel.stateForFinalizedCheckout(state, event.finalized_checkout)
                if (transitionedState is ShowingCompletion) {
                    if (transitionedState.reason.indicatesSuccess()) {
                        owner.viewModel.dependencies.analytics.eventCheckoutSucceeded(session!!.initialCheckout.checkoutId)
                        if (transitionedState.reason.type != CheckoutCompletionReason.Type.EXTERNAL_PAYMENT) {
                            owner.viewModel.dependencies.cartCoordinator.clear()
                        }
                    } else if (!transitionedState.reason.indicatesSuccess()) {
                        owner.viewModel.dependencies.analytics.eventCheckoutFailed(
                            session!!.initialCheckout.checkoutId,
                            transitionedState.reason
                        )
                    }
                }
                if (transitionedState is State.ShowingPayment) {
                    owner.viewModel.dependencies.analytics.eventCheckoutPaymentPresented(session!!.initialCheckout.checkoutId)
                }
                transitionedState
            }
            // Completion is honoured only while payment is shown: the cart is cleared on success
            // and the completion is shown over the payment's content state. The same event in any
            // other state reaches the else and throws.
            event is Event.CheckoutCompleted && state is State.ShowingPayment -> {
                if (event.reason.indicatesSuccess()) {
                    owner.viewModel.dependencies.cartCoordinator.clear()
                }
                ShowingCompletion(state.contentState, event.reason)
            }
            // A non-back request leaves the state unchanged when it is an IntentNavigationRequest;
            // otherwise it dismisses and carries the request. A back request on a payment screen
            // with a session is a user cancellation: it is reported and shown as a CANCELLED
            // completion for the account. Any other back request closes the overlay to its
            // content.
            event is Event.SlideOverEvent && state is ShowingOverlay -> {
                when {
                    event.navigationRequest !is BackRequest -> when (event.navigationRequest is IntentNavigationRequest) {
                        true -> state
                        else -> State.Dismissed(state, event.navigationRequest)
                    }
                    state is ShowingPayment && session != null -> {
                        owner.viewModel.dependencies.analytics.eventCheckoutPaymentClosedByUser(session.initialCheckout.checkoutId)

                        ShowingCompletion(
                            state.contentState,
                            CheckoutCompletionReason(CheckoutCompletionReason.Type.CANCELLED, session.account.id)
                        )
                    }
                    else -> state.contentState
                }
            }
            // The title and message may be null; FatalErrorDialogMapper substitutes default
            // strings for them.
            event is Event.FatalError -> State.FatalError(state, event.title, event.message)
            // The result's content is not inspected, so any answer to the dialog dismisses.
            event is Event.FatalErrorDialogResult -> State.Dismissed(state)
            // The state is unchanged but is still re-emitted downstream.
            event is Event.OnResume -> state
            else -> throw NotImplementedError("Cannot handle $pair")
        }
        // Remember the new state so the next event is paired with it
        currentState.element = newState
        return newState
    }
}
