/*
 * Builds and drives the checkout overview screen: it turns the checkout session's state into a
 * reactive CheckoutOverviewComponent of address, shipping, payment, order-list, totals and coupon
 * cards, and turns taps on that component into container events. Confirm-and-pay clicks become a
 * shared submission stream of TaskProgress items. The constructor publishes that stream through
 * the submissionObs subject so that the error set and the component, which are built before it,
 * can follow it. effectiveErrors combines the submission, the current state and the initial
 * checkout into the set of highlighted errors that the summary cards, top messages and address-tap
 * events all read. The companion holds the helpers for address summaries, price formatting and
 * validation, so they can be called without an instance.
 */
package com.solletix.core.viewmodels.checkout

import android.graphics.Bitmap
import android.os.Bundle

import com.solletix.core.R
import com.solletix.core.extensions.forms.NativeCheckoutAddressFormExtension
import com.solletix.core.extensions.forms.NativeCheckoutAddressFormExtensionPoint
import com.solletix.core.jsonmodels.Address
import com.solletix.core.jsonmodels.Addresses
import com.solletix.core.jsonmodels.Finalized_checkout
import com.solletix.core.jsonmodels.Server_validation_error
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.api.ImageService
import com.solletix.core.library.cart.CartCoordinator
import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.library.checkout.NativeCheckoutAnalytics
import com.solletix.core.library.checkout.NativeCheckoutSessionController
import com.solletix.core.library.checkout.NativeCheckoutSessionDependencies
import com.solletix.core.library.components.specs.StackLayoutComponent
import com.solletix.core.library.components.specs.TotalsComponent
import com.solletix.core.library.components.specs.composite.TableRowComponent
import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.library.extensions.ExtensionManager
import com.solletix.core.library.preferences.CheckoutCompletionPreferences
import com.solletix.core.library.reactive3.helpers.nullableToOptional
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.Countries
import com.solletix.core.library.stores.StoreConfiguration
import com.solletix.core.library.util.Boxing
import com.solletix.core.models.StatusMessage
import com.solletix.core.models.checkout.Checkout
import com.solletix.core.models.checkout.CheckoutField
import com.solletix.core.models.checkout.CheckoutMethods
import com.solletix.core.models.checkout.CheckoutResponseError
import com.solletix.core.models.checkout.CheckoutUpdate
import com.solletix.core.models.checkout.OrderList
import com.solletix.core.models.checkout.SelectedCheckoutMethod
import com.solletix.core.util.AddressUtil
import com.solletix.core.util.CrashReporter
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.BaseViewModel
import com.solletix.core.viewmodels.base.FormComponentViewModel
import com.solletix.core.viewmodels.base.FormViewModel
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.cart.CartTotalsViewModel
import com.solletix.core.viewmodels.cart.TotalsProvider
import com.solletix.core.viewmodels.helpers.TaskProgress
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import com.solletix.core.views.util.BitmapUtils
import com.solletix.core.views.util.ViewUtils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.functions.Function6
import io.reactivex.rxjava3.subjects.BehaviorSubject

import javax.inject.Inject
import javax.inject.Named

class CheckoutOverviewViewModel @Inject public constructor(override val dependencies: Dependencies, override val model: Model, override val bindings: Bindings, disposable: (Disposable) -> Unit) : BaseViewModel<CheckoutOverviewViewModel.Dependencies, CheckoutOverviewViewModel.Model, CheckoutOverviewViewModel.Bindings>(dependencies, model, bindings), FragmentViewModel, CheckoutFragmentViewModel, FormComponentViewModel<CheckoutOverviewComponent> {

    /**
     * Injected collaborators for the overview. The superclass is handed the controller's current
     * session at construction, and the !! makes construction throw if there is no current session,
     * so this view model may only be created while a checkout session exists.
     */
    class Dependencies @Inject constructor(
        val resources: Resources,
        val analytics: NativeCheckoutAnalytics,
        val storeConfiguration: StoreConfiguration,
        val apiService: ApiService,
        val imageService: ImageService,
        val couponDependencies: CheckoutCouponsViewModel.Dependencies,
        sessionControllerFactory: NativeCheckoutSessionController.Factory,
        @Named("mainThread") val scheduler: Scheduler,
        val crashReporter: CrashReporter,
        val checkoutCompletionPreferences: CheckoutCompletionPreferences,
        val extensionManager: ExtensionManager<NativeCheckoutAddressFormExtensionPoint, NativeCheckoutAddressFormExtension>,
        val cartCoordinator: CartCoordinator
    ) : NativeCheckoutSessionDependencies(sessionControllerFactory.controllerInstance.currentSession()!!) {
        /** Address form validation needs the address form definitions, which come with the addresses screen. */
        val validateAddress = false
    }

    class Model(savedInstanceState: Bundle?)

    class Bindings(toolbarNavigationItemClicks: Observable<Any>, view: FormComponentHostView<*>, val keyboardVisibility: Observable<Boolean>, val mountedComponent: Observable<CheckoutOverviewComponent>) : FormComponentViewModel.Bindings(view, toolbarNavigationItemClicks)

    /**
     * Failure value of a submission. checkoutHasErrors chooses between the "review highlighted
     * information" message and the fatal-error message in topMessages.
     */
    open class ConfirmAndPayError(open val checkoutHasErrors: Boolean)

    /**
     * Failure that also carries the server's field errors. effectiveErrors and topMessages read
     * errors only from this subclass; a plain ConfirmAndPayError contributes an empty set.
     */
    class ConfirmAndPayErrors(override val checkoutHasErrors: Boolean, val errors: Set<CheckoutResponseError>) : ConfirmAndPayError(checkoutHasErrors)

    /**
     * A subject of streams rather than a stream: consumers wrap it in switchOnNext, so they follow
     * whichever submission stream was pushed last. Being a BehaviorSubject, it hands that latest
     * stream to subscribers that arrive after the push.
     */
    val submissionObs: BehaviorSubject<Observable<TaskProgress<Finalized_checkout, ConfirmAndPayError>>> = BehaviorSubject.create()

    /**
     * Child view model for the coupon section; its component is one of the six inputs of the
     * overview component, so it must exist before component is built.
     */
    private val couponsVM: CheckoutCouponsViewModel
    internal val extensionPoint: NativeCheckoutAddressFormExtensionPoint
    val effectiveErrors: Observable<Set<CheckoutResponseError>>
    private val component: Observable<CheckoutOverviewComponent>
    private val submission: Observable<TaskProgress<Finalized_checkout, ConfirmAndPayError>>

    /**
     * Construction order matters here. couponsVM is created first because componentInternal reads
     * couponsVM.component. effectiveErrors and component are built next, from
     * switchOnNext(submissionObs) rather than from submission, because submission is only assigned
     * afterwards. Pushing it at the end connects the three.
     */
    init {
        // The coupon view model needs the coupons component, which is only reachable through the
        // mounted overview component that in turn contains the coupon component. This subject
        // breaks that cycle: the coupon bindings subscribe to it now, and the real source is
        // pushed below.
        val componentsSubject: BehaviorSubject<Observable<CheckoutCouponsComponent>> = BehaviorSubject.create()
        couponsVM = CheckoutCouponsViewModel(
            dependencies.couponDependencies,
            Unit,
            CheckoutCouponsViewModel.Bindings(
                bindings.view,
                Observable.switchOnNext(componentsSubject)
            ),
            disposable
        )
        extensionPoint = NativeCheckoutAddressFormExtensionPoint(
            dependencies.resources,
            dependencies.crashReporter,
            dependencies.storeConfiguration,
            dependencies.couponDependencies.storefrontApiController.currentStorefront?.identifier
        )
        // Extensions are loaded into the extension point before any error stream is built, because
        // allErrors calls updateForm on this same point on every evaluation.
        dependencies.extensionManager.loadExtensions(extensionPoint)
        // replay(1).refCount() shares one subscription among the component, the address-tap events
        // and any other subscriber, and hands the latest error set to late subscribers, so
        // withLatestFrom in events() can sample it right away.
        effectiveErrors = effectiveErrors(Observable.switchOnNext(submissionObs)).replay(1).refCount()
        this.component = componentInternal(Observable.switchOnNext(submissionObs), effectiveErrors)
            .replay(1)
            .refCount()
        // Shared for the same reason: topMessages, events() and the subject consumers all observe
        // a single chain of clicks, so one tap produces one submission.
        submission = confirmAndPay().replay(1).refCount()

        // Only after this push do effectiveErrors and component start seeing submission progress;
        // before it, switchOnNext has no inner source and emits nothing.
        submissionObs.onNext(submission)
        // Each mounted overview component is mapped to its coupon sub-component and fed to
        // couponsVM through the subject created above.
        componentsSubject.onNext(bindings.mountedComponent.map { overview -> overview.couponsComponent() })
        // Completing the subject on disposal ends the switchOnNext stream held by the coupon
        // bindings.
        disposable(Disposable.fromAction {
            componentsSubject.onComplete()
        })

        // Each distinct change of the terms checkbox is written into the session as a deferred
        // TermsAndConditionsOptIn update. switchMap drops a pending update when a newer value
        // arrives, so only the latest toggle is applied. Both subscribe handlers are empty; the
        // subscription exists only for this side effect.
        disposable(CheckoutOverviewComponent.termsAndConditionsOptInChanges(bindings.view)
            .distinctUntilChanged()
            .switchMap { newValue ->
                dependencies.currentSession.applyDeferred { _: CheckoutState ->
                    Observable.just(CheckoutUpdate.TermsAndConditionsOptIn(newValue))
                }
            }
            .subscribe({ }, { })
        )

        // Forwards every component event from the host view to analytics, tagged with the overview
        // screen.
        disposable(bindings.view.events(false).subscribe {
            dependencies.analytics.screenDidReceiveComponentEvent(Screen.OVERVIEW, it)
        })
    }

    override fun getTitle(): CharSequence = dependencies.resources.getString(R.string.checkout_external_title)

    /**
     * Background taps emit an empty Optional, that is, no field id, merged with the coupon
     * section's own focus requests.
     */
    override fun focusRequests(): Observable<Optional<String>> {
        return Observable.merge(
            CheckoutOverviewComponent.backgroundClicks(bindings.view).map { Optional.empty<String>() },
            couponsVM.focusRequests()
        )
    }

    /**
     * Maps each submission item to the banner message, merged with the coupon section's messages.
     * Trace: a failure whose ConfirmAndPayErrors contain a General error with message "Out of
     * stock" shows "Out of stock". A failure with checkout errors but no such message shows the
     * review-highlighted text. A failure without checkout errors shows the fatal-error title. A
     * start item emits an empty Optional, and a success item emits nothing.
     */
    override fun topMessages(): Observable<Optional<StatusMessage>> {
        return Observable.merge(
            submission.switchMap<Optional<StatusMessage>> {
                when {
                    it == null ->
                        Observable.empty()
                    it.isFailure && it.error!!.checkoutHasErrors -> {
                        // if there are General errors with a message in the response, show the first one, otherwise ask to review the highlighted information.
                        if (it.error is ConfirmAndPayErrors) {
                            // filterIsInstance keeps the set's iteration order, so the first
                            // General error with a non-null, non-empty message wins; others are
                            // not shown.
                            val general = (it.error as ConfirmAndPayErrors).errors
                                .filterIsInstance(CheckoutResponseError.General::class.java)
                                .firstOrNull { it.message.isNullOrEmpty().not() }
                            if (general != null) {
                                return@switchMap Observable.just(Optional.of(StatusMessage.create(general.message, 0)))
                            }
                        }

                        return@switchMap Observable.just(Optional.of(StatusMessage.create(dependencies.resources.getString(R.string.NativeCheckout_Overview_PleaseReviewHighlightedInformation), 0)))
                    }
                    // Reached only for failures whose checkoutHasErrors is false, since the branch
                    // above has already taken the true case.
                    it.isFailure && it.error!!.checkoutHasErrors.not() ->
                        Observable.just(Optional.of(StatusMessage.create(dependencies.resources.getString(R.string.NativeCheckout_FatalError_Title), 0)))
                    // An empty Optional here, unlike Observable.empty(), actively replaces
                    // whatever message was showing when a new submission starts.
                    it.isStart ->
                        Observable.just(Optional.empty<StatusMessage>())
                    else -> Observable.empty()
                }
            },
            couponsVM.topMessages()
        )
    }

    /**
     * Merges every user-driven navigation signal and a successful finalization into a single
     * stream of container events. Each click stream is independent, so the order of the list does
     * not affect behaviour.
     */
    override fun events(): Observable<CheckoutContainerViewModel.Event> {
        val backButtonEvents = bindings.toolbarNavigationItemClicks
            .doOnNext { dependencies.analytics.eventNavigationBarBackButtonTapped() }
            .map<CheckoutContainerViewModel.Event> { CheckoutContainerViewModel.Event.Back }

        val loginButtonClickEvents = CheckoutOverviewComponent.loginButtonClicks(bindings.view)
            .map<CheckoutContainerViewModel.Event> { CheckoutContainerViewModel.Event.UserTappedLoginButton }

        // The click samples both the latest state and the latest error set. withLatestFrom drops
        // the click if either source has not emitted yet. The error flag mirrors the billing card
        // in addressesSummary: with a combined address, shipping-address errors also count.
        val billingAddressClickEvents = CheckoutOverviewComponent.billingAddressClicks(bindings.view)
            .withLatestFrom(dependencies.state, BiFunction { click: Any, checkOutState: CheckoutState -> Pair(click, checkOutState) })
            .withLatestFrom(effectiveErrors, BiFunction { clickAndState: Pair<Any, CheckoutState>, errors: Set<CheckoutResponseError> -> Pair(clickAndState, errors) })
            .map<CheckoutContainerViewModel.Event> { (clickAndState, errors) ->
                val combined = clickAndState.second.checkout.addresses.showCombined()
                // Example: errors {SHIPPING_ADDRESS}. With showCombined() true, hasError is true.
                // With separate cards it is false, because that error belongs to the shipping card
                // handled below.
                val hasError = errors.any {
                    it.isErrorForField(CheckoutField.BILLING_ADDRESS) || it.isErrorForField(CheckoutField.EMAIL) ||
                        (combined && it.isErrorForField(CheckoutField.SHIPPING_ADDRESS))
                }
                CheckoutContainerViewModel.Event.UserTappedAddressSummary(false, hasError)
            }

        // Shipping taps report only shipping-address errors; this card exists only when billing
        // and shipping are shown separately.
        val shippingAddressClickEvents = CheckoutOverviewComponent.shippingAddressClicks(bindings.view)
            .withLatestFrom(effectiveErrors, BiFunction { click: Any, errors: Set<CheckoutResponseError> -> Pair(click, errors) })
            .map<CheckoutContainerViewModel.Event> { (_, errors) ->
                val hasError = errors.any { it.isErrorForField(CheckoutField.SHIPPING_ADDRESS) }
                CheckoutContainerViewModel.Event.UserTappedAddressSummary(true, hasError)
            }

        val shippingMethodClickEvents = CheckoutOverviewComponent.shippingMethodClicks(bindings.view)
            .map<CheckoutContainerViewModel.Event> { CheckoutContainerViewModel.Event.UserTappedShippingMethodSummary() }

        val paymentMethodClickEvents = CheckoutOverviewComponent.paymentMethodClicks(bindings.view)
            .map<CheckoutContainerViewModel.Event> { CheckoutContainerViewModel.Event.UserTappedPaymentMethodSummary() }

        val termsAndConditionsLabelClickEvents = CheckoutOverviewComponent.termsAndConditionsLabelClicks(bindings.view)
            .map<CheckoutContainerViewModel.Event> { CheckoutContainerViewModel.Event.UserTappedTermsAndConditionsLabel }

        // Only success items pass, so the cast to TaskProgress.Success holds; the finalized
        // checkout is passed on to the container.
        val finalizedEvents = submission
            .filter { it.isSuccess }
            .map<CheckoutContainerViewModel.Event> { CheckoutContainerViewModel.Event.FinalizeCheckoutSucceeded((it as TaskProgress.Success).value) }

        return Observable.merge(arrayListOf(backButtonEvents,
            loginButtonClickEvents,
            billingAddressClickEvents,
            shippingAddressClickEvents,
            shippingMethodClickEvents,
            paymentMethodClickEvents,
            termsAndConditionsLabelClickEvents,
            finalizedEvents))
    }

    override fun navigationRequests(): rx.Observable<NavigationRequest> {
        return rx.Observable.empty()
    }

    override fun unbind(): Model = model

    override fun component(): Observable<CheckoutOverviewComponent> = component

    /**
     * Mirrors the session's terms opt-in into the form field keyed KEY_TERMS_AND_CONDITIONS on
     * every state emission, so the checkbox always reflects the session.
     */
    override fun fieldValueChanges(): Observable<FormViewModel.SettableField> =
        dependencies.currentState.map { FormViewModel.SettableField(KEY_TERMS_AND_CONDITIONS, it.termsAndConditionsOptIn) }

    /**
     * For each state emitted while the user is logged in, waits for the first overview component
     * and then asks to scroll to the top address card. Because component is replayed, firstElement
     * usually returns the cached latest component at once. switchMap cancels a wait that is still
     * pending when the next state arrives.
     */
    override fun scrollChanges(): Observable<String> =
        dependencies.currentState
            .switchMap { checkOutState ->
                if (dependencies.isUserLoggedIn()) Observable.just(true) else Observable.empty()
            }
            .switchMap { _ ->
                // only the first component emitted is used
                component().firstElement().toObservable().map { topAddressSummaryCardComponentId }
            }

    /**
     * Assembles the overview component from six sources. combineLatest emits only after every
     * source has emitted once, then again whenever any one of them changes.
     */
    private fun componentInternal(submission: Observable<TaskProgress<Finalized_checkout, ConfirmAndPayError>>,
                                  effectiveErrors: Observable<Set<CheckoutResponseError>>): Observable<CheckoutOverviewComponent> {
        // Built once; the totals view model follows state changes through its provider, so this
        // value is not rebuilt per emission.
        val cartTotals = cartTotalsComponent(dependencies.state)

        // Recomputes the address cards whenever either the state or the error set changes.
        val addressesSummaries = Observable.combineLatest(
            dependencies.state, effectiveErrors,
            BiFunction { checkOutState: CheckoutState, errors: Set<CheckoutResponseError> ->
                addressesSummary(checkOutState.checkout.addresses, errors, dependencies.countries, dependencies.resources)
            })
            .distinctUntilChanged()

        val shippingSummary = shippingSummary(effectiveErrors, dependencies.resources).distinctUntilChanged()

        val paymentSummary = paymentSummary(effectiveErrors, dependencies.resources).distinctUntilChanged()

        // Concatenates the cards in display order: the one or two address cards, then shipping,
        // then payment.
        val stackSummaryComponent = Observable.combineLatest(
            addressesSummaries,
            shippingSummary,
            paymentSummary,
            Function3 { addresses: Array<SummarySpec>, shipping: SummarySpec, payment: SummarySpec ->
                addresses + shipping + payment
            })

        return Observable.combineLatest(
            dependencies.state,
            stackSummaryComponent,
            bindings.keyboardVisibility,
            submission.map { Optional.of(it) }.startWithItem(Optional.empty()),
            dependencies.state
                .distinctUntilChanged(Function<CheckoutState, OrderList> { it.orderList })
                .switchMap { orderHistoryComponent(it.orderList.orderListItems) },
            couponsVM.component,
            Function6 { checkOutState: CheckoutState,
                        specs: Array<SummarySpec>,
                        keyboardVisible: Boolean,
                        submitProgress: Optional<TaskProgress<Finalized_checkout, ConfirmAndPayError>>,
                        orderList: StackLayoutComponent,
                        couponsComponent: CheckoutCouponsComponent ->
                val isSubmitting = if (submitProgress.isPresent) submitProgress.get().isStart else false
                // The terms flag passed here is true only after at least one submission item
                // exists and the user has not opted in, so an untouched overview does not flag the
                // checkbox.
                CheckoutOverviewComponent.create(
                    dependencies.resources,
                    cartTotals,
                    orderList,
                    dependencies.isUserGuest(),
                    specs,
                    submitProgress.isPresent && !checkOutState.termsAndConditionsOptIn,
                    keyboardVisible,
                    isSubmitting,
                    couponsComponent)
            }
        )
    }

    fun onInterceptBackPressed(): Boolean? = false

    /**
     * Adapts the state stream into a TotalsProvider that emits each state's checkout totals, and
     * wraps a CartTotalsViewModel built from it in a TotalsComponent.
     */
    private fun cartTotalsComponent(state: Observable<CheckoutState>): TotalsComponent {
        val totalsProvider = object : TotalsProvider {
            override fun getTotals() = state.map { it.checkout.totals }
        }
        return TotalsComponent(CartTotalsViewModel(dependencies.storeConfiguration, dependencies.scheduler,
            totalsProvider,
            true))
    }

    /**
     * Each order item becomes its own row stream, indexed by position. combineLatest emits a stack
     * only after every row has produced a drawable, and rebuilds it when any row's drawable
     * changes.
     */
    private fun orderHistoryComponent(orderListItems: List<OrderList.OrderListItem>): Observable<StackLayoutComponent> {
        val orderListItemsWithLayoutIds = orderListItems.mapIndexed { ix, orderListItem ->
            orderHistoryItemComponent(orderListItem, ix)
        }

        return Observable.combineLatest(orderListItemsWithLayoutIds) { components ->
            OrderHistoryComponentFunction.apply(components)
        }
    }

    /**
     * Requests the item's drawable at 44 dp converted to pixels; each drawable emission yields a
     * new table row for that index.
     */
    private fun orderHistoryItemComponent(orderListItem: OrderList.OrderListItem, index: Int): Observable<TableRowComponent> {
        return orderListItem
            .drawableChange
            .invoke(ViewUtils.dpToPx(44))
            .map { drawable -> OrderHistoryItemComponentFunction(orderListItem, index).apply(drawable) }
    }

    /**
     * Binds the companion's effectiveErrors to this instance's dependencies. isUserGuest() is read
     * once here, when the stream is built, not on each emission.
     */
    fun effectiveErrors(submission: Observable<TaskProgress<Finalized_checkout, ConfirmAndPayError>>): Observable<Set<CheckoutResponseError>> = Companion.effectiveErrors(
        dependencies.resources,
        extensionPoint,
        dependencies.validateAddress,
        dependencies.initialCheckout,
        dependencies.state,
        dependencies.countries,
        dependencies.isUserGuest(),
        submission
    )

    /**
     * Each confirm tap samples the latest state and maps it to submission progress through
     * ConfirmAndPayStateMapper. switchMap abandons the previous mapping when a new tap arrives. An
     * error replaces the stream with an empty one, so subscribers see completion instead of an
     * error.
     */
    private fun confirmAndPay(): Observable<TaskProgress<Finalized_checkout, ConfirmAndPayError>> {
        val serverError = Function<Throwable, Observable<TaskProgress<Finalized_checkout, ConfirmAndPayError>>> { Observable.empty() }

        return CheckoutOverviewComponent.confirmAndPayClicks(bindings.view)
            .withLatestFrom(dependencies.state, BiFunction { click: Any, checkOutState: CheckoutState -> Pair(click, checkOutState) })
            .switchMap { (_, checkOutState) -> ConfirmAndPayStateMapper(this).apply(checkOutState) }
            .onErrorResumeNext(serverError)
            .doOnNext {
                // Every progress item, whether start, failure or success, is reported to analytics
                // for the overview screen.
                dependencies.analytics.submissionForScreen(Screen.OVERVIEW, null, it)
            }
    }

    /**
     * Shipping variant of checkoutMethodSummary, reading the shipping methods and the selected
     * shipping method from the state.
     */
    private fun shippingSummary(errors: Observable<Set<CheckoutResponseError>>, r: Resources) =
        checkoutMethodSummary(
            methodsFromState = { it.shippingMethods },
            selectedMethodFromState = { it.checkout.selectedShippingMethod },
            field = CheckoutField.SHIPPING_METHOD,
            defaultStringId = R.string.asset_checkout_default_shipping_method_icon,
            headerStringId = R.string.NativeCheckout_Overview_Item_Shipping,
            titleStringIdForEmptyState = R.string.NativeCheckout_Overview_SelectShippingMethod,
            layoutId = shippingMethodLayoutId,
            cardId = shippingMethodSummaryCardComponentId,
            errors = errors,
            r = r,
            storeConfiguration = dependencies.storeConfiguration)

    /**
     * Payment variant, reading the payment methods and the selected payment method from the state.
     */
    private fun paymentSummary(errors: Observable<Set<CheckoutResponseError>>, r: Resources) =
        checkoutMethodSummary(
            methodsFromState = { it.paymentMethods },
            selectedMethodFromState = { it.checkout.selectedPaymentMethod },
            field = CheckoutField.PAYMENT_METHOD,
            defaultStringId = R.string.asset_checkout_default_payment_method_icon,
            headerStringId = R.string.NativeCheckout_Overview_Item_Payment,
            titleStringIdForEmptyState = R.string.NativeCheckout_Overview_SelectBillingMethod,
            layoutId = paymentMethodLayoutId,
            cardId = paymentMethodSummaryCardComponentId,
            errors = errors,
            r = r,
            storeConfiguration = dependencies.storeConfiguration)

    /**
     * Parameterizes logic for summarizing shipping / payment info.
     */
    private fun checkoutMethodSummary(
        methodsFromState: (CheckoutState) -> CheckoutMethods?,
        selectedMethodFromState: (CheckoutState) -> SelectedCheckoutMethod?,
        field: CheckoutField,
        defaultStringId: Int,
        headerStringId: Int,
        titleStringIdForEmptyState: Int,
        layoutId: String,
        cardId: String,
        errors: Observable<Set<CheckoutResponseError>>,
        r: Resources,
        storeConfiguration: StoreConfiguration): Observable<SummarySpec> {
        // For each state, resolves the selected method against the available methods, or emits an
        // empty Optional when either is missing. switchMap drops a resolution that is still
        // running when the state changes. replay(1).refCount() shares this one resolution between
        // iconObs and the combineLatest below.
        val resolvedMethodObs = dependencies.currentSession.state.switchMap { checkOutState ->
            val methods = methodsFromState(checkOutState)
            val selectedMethod = selectedMethodFromState(checkOutState)
            val result = when {
                selectedMethod != null && methods != null -> {
                    methods.resolve(dependencies.currentSession, selectedMethod)
                }
                else -> Observable.just(Optional.empty())
            }
            result
        }.replay(1).refCount()

        // Icons are reloaded only when the image URL actually changes, so state emissions that
        // keep the same method do not refetch the bitmap.
        val iconObs = resolvedMethodObs
            .map<Optional<String>> { resolved ->
                val url = resolved.valueOrNull?.imageUrl
                if (url == null) Optional.empty() else Optional.of(url)
            }
            .distinctUntilChanged()
            .switchMap { methodIcon(it.valueOrNull, defaultStringId) }
        val headerText = r.getString(headerStringId)
        val titleForEmptyState = r.getString(titleStringIdForEmptyState)

        // Emits a card once the state, the errors, the resolved method and the icon have each
        // emitted. Example: with no selected method, the title is the empty-state text, the
        // subtitle is null, and the card stays enabled as long as the state has a methods list.
        return Observable.combineLatest(dependencies.currentSession.state, errors, resolvedMethodObs, iconObs) { checkOutState, currentErrors, resolved, icon ->
            val method = resolved.valueOrNull
            SummarySpec(
                layoutId = layoutId,
                header = headerText,
                title = method?.title ?: titleForEmptyState,
                subTitle = method?.let { formatPriceAndSubtitle(it.price, it.subtitle, storeConfiguration) },
                icon = icon,
                hasError = currentErrors.any { it.isErrorForField(field) },
                enabled = methodsFromState(checkOutState) != null,
                identifier = cardId)
        }
    }

    /**
     * A null URL yields the fallback drawable with tinting enabled. Otherwise IconSpec.NULL is
     * emitted first, so the card can render without waiting, and then the fetched bitmap,
     * untinted. A failed fetch is reported as non-fatal and replaced by the fallback.
     */
    private fun methodIcon(url: String?, fallbackResource: Int): Observable<IconSpec> {
        fun fallbackBitmap() = IconSpec(BitmapUtils.drawableToBitmap(dependencies.resources.getDrawable(fallbackResource)), true)
        if (url == null) return Observable.just(fallbackBitmap())
        return dependencies.imageService.simpleBitmap(url)
            .nullableToOptional()
            .map { IconSpec(it.valueOrNull, false) }
            .onErrorReturn { e -> dependencies.crashReporter.reportNonFatal(e); fallbackBitmap() }
            .startWithItem(IconSpec.NULL)
    }

    companion object {
        const val KEY_TERMS_AND_CONDITIONS = "key_terms_and_conditions"

        /**
         * Layout and card identifiers shared with the component. topAddressSummaryCardComponentId
         * is also the target that scrollChanges emits.
         */
        private const val shippingMethodLayoutId = "CheckoutOverviewComponent::shippingMethodLayoutId"
        private const val shippingMethodSummaryCardComponentId = "CheckoutOverviewComponent::shippingMethodSummaryCardComponentId"
        private const val paymentMethodLayoutId = "CheckoutOverviewComponent::paymentMethodLayoutId"
        private const val paymentMethodSummaryCardComponentId = "CheckoutOverviewComponent::paymentMethodSummaryCardComponentId"
        private const val topAddressSummaryCardComponentId = "CheckoutOverviewComponent::topAddressSummaryCardComponentId"
        private const val shippingAddressSummaryCardComponentId = "CheckoutOverviewComponent::shippingAddressSummaryCardComponentId"

        private const val shippingAddressLayoutId = "CheckoutOverviewComponent::shippingAddressLayoutId"

        private const val billingAddressLayoutId = "CheckoutOverviewComponent::billingAddressLayoutId"

        /**
         * Picks one of three card layouts. When showCombined() is true, one billing-and-delivery
         * card shows the billing address. When both addresses exist separately, two cards are
         * returned, billing then shipping. Otherwise one "select address" card is returned. Every
         * variant identifies its first card as the top address card, and email errors always mark
         * that first card.
         */
        fun addressesSummary(addresses: Addresses,
                             effectiveErrors: Collection<CheckoutResponseError>,
                             countries: Countries,
                             r: Resources): Array<SummarySpec> {
            val hasAddressError =
                { p: CheckoutField -> effectiveErrors.any { it.isErrorForField(p) } }

            val fmt = { address: Address -> AddressUtil.addressSummary(address, countries) }
            return when {
                addresses.showCombined() ->
                    arrayOf(
                        SummarySpec(
                            layoutId = billingAddressLayoutId,
                            header = r.getString(R.string.NativeCheckout_Overview_Section_BillingAndDeliveryAddress),
                            title = fmt(addresses.billing_address),
                            hasError = hasAddressError(CheckoutField.BILLING_ADDRESS).or(hasAddressError(CheckoutField.SHIPPING_ADDRESS)).or(hasAddressError(CheckoutField.EMAIL)),
                            identifier = topAddressSummaryCardComponentId
                        )
                    )
                addresses.billing_address != null && addresses.shipping_address != null ->
                    arrayOf(
                        SummarySpec(
                            layoutId = billingAddressLayoutId,
                            header = r.getString(R.string.NativeCheckout_AddressView_Section_BillingAddress),
                            title = fmt(addresses.billing_address),
                            hasError = hasAddressError(CheckoutField.BILLING_ADDRESS).or(hasAddressError(CheckoutField.EMAIL)),
                            identifier = topAddressSummaryCardComponentId
                        ),
                        SummarySpec(
                            layoutId = shippingAddressLayoutId,
                            header = r.getString(R.string.NativeCheckout_AddressView_Section_DeliveryAddress),
                            title = fmt(addresses.shipping_address),
                            hasError = hasAddressError(CheckoutField.SHIPPING_ADDRESS),
                            identifier = shippingAddressSummaryCardComponentId
                        )
                    )
                else ->
                    arrayOf(
                        SummarySpec(
                            layoutId = billingAddressLayoutId,
                            header = r.getString(R.string.NativeCheckout_Overview_Section_BillingAndDeliveryAddress),
                            title = r.getString(R.string.NativeCheckout_Overview_SelectAddress),
                            hasError = hasAddressError(CheckoutField.BILLING_ADDRESS).or(hasAddressError(CheckoutField.SHIPPING_ADDRESS)).or(hasAddressError(CheckoutField.EMAIL)),
                            identifier = topAddressSummaryCardComponentId
                        )
                    )
            }
        }

        /**
         * Splits on whether Boxing.d(price, 0.0) equals 0.0 and whether subtitle is null or empty.
         * Example: a nonzero value with subtitle "Express" gives the store-formatted price
         * followed by " - Express". A zero value with an empty subtitle gives null, so the card
         * shows no subtitle.
         */
        internal fun formatPriceAndSubtitle(price: Double?, subtitle: String?, storeConfiguration: StoreConfiguration): String? {
            return when {
                Boxing.d(price, 0.0) == 0.0 && subtitle.isNullOrEmpty() -> null
                Boxing.d(price, 0.0) == 0.0 && !subtitle.isNullOrEmpty() -> subtitle.toString()
                Boxing.d(price, 0.0) != 0.0 && subtitle.isNullOrEmpty() -> storeConfiguration.currencyFormat.format(price)
                Boxing.d(price, 0.0) != 0.0 && !subtitle.isNullOrEmpty() -> storeConfiguration.currencyFormat.format(price) + " - " + subtitle.toString()
                else -> null
            }
        }

        /**
         * Full validation set: the checkout's own errors plus the server errors, a
         * shipping-address error when enabled address validation fails, and a terms error when the
         * user has not opted in.
         */
        fun allErrors(checkOutState: CheckoutState,
                      countries: Countries,
                      isUserGuest: Boolean,
                      resources: Resources,
                      addressFormExtensionPoint: NativeCheckoutAddressFormExtensionPoint,
                      validateAddress: Boolean,
                      serverErrors: Set<CheckoutResponseError>): Set<CheckoutResponseError> {
            val errors = checkOutState.checkout.errors
            var allErrors = errors + serverErrors

            // The first country serves as both default countries. Because of the !!, an empty
            // country list throws here.
            val form = CheckoutAddressesForm(countries, true, countries.first()!!, countries.first()!!, isUserGuest)
            // Extensions may change the form's fields before the values are collected, so
            // extension-added fields are validated too.
            addressFormExtensionPoint.updateForm(form)
            val formModel = CheckoutAddressesForm.FormModel(
                checkOutState.checkout.addresses,
                countries,
                resources.locale.country,
                if (isUserGuest) checkOutState.checkout.email else null,
                checkOutState.checkout.custom)

            val values = HashMap<String, Any>()
            // Only fields with a non-null model value are put into the map; missing ones are left
            // for the form's initial state.
            for (fieldId in form.allFieldIds) {
                if (formModel.valueForKey(fieldId) != null) {
                    values[fieldId] = formModel.valueForKey(fieldId)!!
                }
            }
            val formState = form.stateWithValues(values, null, form.initialState())
            // With validateAddress false, as Dependencies sets it, this check never adds an error,
            // and address problems come only from the checkout and server errors.
            if (validateAddress && formState.error?.hasValidationErrors() == true) {
                allErrors = allErrors + CheckoutResponseError.create(Server_validation_error.Code.INVALID.toString(), CheckoutField.SHIPPING_ADDRESS)
            }

            // The terms error is added on every evaluation while the opt-in is off, so effective
            // validation always flags an unchecked box.
            return if (!checkOutState.termsAndConditionsOptIn)
                allErrors + CheckoutResponseError.create("invalid", CheckoutField.TERMS_AND_CONDITIONS_OPT_IN)
            else allErrors
        }

        /**
         * Errors stay empty while no submission is in its start or failure state and the checkout still
         * equals the initial checkout. That way an untouched overview shows no highlights. Once
         * the checkout differs, or a submission starts, full validation from allErrors applies.
         */
        fun effectiveErrors(resources: Resources,
                            extensionPoint: NativeCheckoutAddressFormExtensionPoint,
                            validateAddress: Boolean,
                            initialCheckout: Checkout,
                            state: Observable<CheckoutState>,
                            countries: Countries,
                            isUserGuest: Boolean,
                            submission: Observable<TaskProgress<Finalized_checkout, ConfirmAndPayError>>): Observable<Set<CheckoutResponseError>> {
            // This holds the state sampled at a start or failure item. A success item clears it
            // again. Progress that arrives before `state` has emitted is dropped by
            // withLatestFrom.
            val submittedState = submission
                .withLatestFrom(state, BiFunction { progress: TaskProgress<Finalized_checkout, ConfirmAndPayError>, submitted: CheckoutState -> Pair(progress, submitted) })
                .map<Optional<CheckoutState>> { (progress, submitted) ->
                    if (progress.isStart || progress.isFailure) Optional.of(submitted) else Optional.empty()
                }
                .startWithItem(Optional.empty())

            // Only failures update this set, and a later start or success does not clear it, so
            // the last failure's server errors stay in the result until the next failure replaces
            // them.
            val submissionErrors = submission
                .filter { it.isFailure }
                .map<Set<CheckoutResponseError>> {
                    (it.error as? ConfirmAndPayErrors)?.errors ?: emptySet()
                }
                .startWithItem(emptySet())

            // Example: with no submission yet and the checkout equal to initialCheckout, the
            // result is an empty set. After a tap, the start item makes submitted present and
            // allErrors applies. After a success, submitted is cleared, but a checkout that now
            // differs from the initial one still gets full validation.
            return Observable.combineLatest(submittedState, state, submissionErrors,
                Function3 { submitted: Optional<CheckoutState>, current: CheckoutState, serverErrors: Set<CheckoutResponseError> ->
                    val errors = if (!submitted.isPresent && current.checkout == initialCheckout) emptySet()
                    else allErrors(current, countries, isUserGuest, resources, extensionPoint, validateAddress, serverErrors)
                    errors
                })
        }

        /**
         * Description of one summary card. hasError drives highlighting, enabled is false when the
         * state has no method list, and identifier names the card for scrolling.
         */
        class SummarySpec(val layoutId: String,
                          val header: String,
                          val title: String,
                          val subTitle: String? = null,
                          val icon: IconSpec? = null,
                          val hasError: Boolean = false,
                          val enabled: Boolean = true,
                          val identifier: String? = null)

        /**
         * Icon for a summary card. NULL is the placeholder emitted while a bitmap loads, and
         * applyTint is true only for the fallback drawable built in methodIcon.
         */
        class IconSpec(val bitmap: Bitmap?, val applyTint: Boolean) {
            companion object {
                val NULL = IconSpec(null, false)
            }
        }
    }
}
