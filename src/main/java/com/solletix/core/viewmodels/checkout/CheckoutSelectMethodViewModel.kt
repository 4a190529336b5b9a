/*
 * Drives a checkout screen where the user picks a shipping or payment method and, for some
 * methods, one of its options. Clicks become events, which are folded into an immutable State,
 * filled in with option details and then pushed into a subject. That subject is merged with the
 * initial states into one replayed stream, and the component, scroll, error and container events
 * are all derived from it. Pressing submit turns the latest state into a checkout update, applies
 * it to the session and feeds the resulting progress states back into the same subject. Subclasses
 * supply the initial states, read the session's current selection and build the update.
 */
package com.solletix.core.viewmodels.checkout

import android.graphics.Bitmap
import android.os.Bundle

import com.solletix.core.R
import com.solletix.core.library.analytics.AnalyticsTracker
import com.solletix.core.library.api.ImageService
import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.library.checkout.NativeCheckoutAnalytics
import com.solletix.core.library.checkout.NativeCheckoutSessionController
import com.solletix.core.library.checkout.NativeCheckoutSessionDependencies
import com.solletix.core.library.checkout.NativeCheckoutSessionInterface
import com.solletix.core.library.components.specs.composite.PickUpPointsMethodDetailsComponent
import com.solletix.core.library.components.specs.composite.SelectedMethodDetails
import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.library.reactive3.helpers.withPrevious
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.StoreConfiguration
import com.solletix.core.models.StatusMessage
import com.solletix.core.models.checkout.CheckoutMethod
import com.solletix.core.models.checkout.CheckoutMethodOptions
import com.solletix.core.models.checkout.CheckoutUpdate
import com.solletix.core.models.checkout.SelectedCheckoutMethod
import com.solletix.core.models.checkout.SelectedCheckoutMethodOption
import com.solletix.core.ui.LoaderButton
import com.solletix.core.util.CrashReporter
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.base.AnyAttachable
import com.solletix.core.viewmodels.base.AttachableI
import com.solletix.core.viewmodels.base.BaseViewModel
import com.solletix.core.viewmodels.base.ComponentViewModel
import com.solletix.core.viewmodels.base.FormComponentViewModel
import com.solletix.core.viewmodels.base.FormViewModel
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.helpers.TaskProgress
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.switchLatest
import io.reactivex.rxjava3.subjects.PublishSubject

import javax.inject.Inject
import javax.inject.Named

import kotlin.annotation.AnnotationRetention
import kotlin.math.min

/**
 * The `disposable` callback receives every subscription made in init, so the owner of that
 * callback decides when this view model stops reacting. `screen` is only used to tag analytics
 * calls.
 */
abstract class CheckoutSelectMethodViewModel<M : CheckoutSelectMethodModel>(
    override val dependencies: Dependencies,
    override val model: M,
    final override val bindings: Bindings,
    disposable: (Disposable) -> Unit,
    screen: Screen
) : BaseViewModel<CheckoutSelectMethodViewModel.Dependencies, M, CheckoutSelectMethodViewModel.Bindings>(
    dependencies,
    model,
    bindings
), ComponentViewModel<CheckoutSelectMethodComponent>, FragmentViewModel, CheckoutFragmentViewModel,
    FormComponentViewModel<CheckoutSelectMethodComponent> {

    /**
     * Read only through getShouldCollapseSelectMethodOptions. Changing it affects only option
     * details built afterwards. States that already carry details keep their list.
     */
    private var shouldCollapseSelectMethodOptions = false
    /**
     * Carries every state produced after the initial ones: results of applying events and the
     * progress states of a save. It holds no items, so anything pushed before a subscriber exists
     * is lost.
     */
    private val stateSubject: PublishSubject<State> = PublishSubject.create()
    /**
     * The single source of truth for the current State. Every derived stream reads from it.
     */
    private val sharedState: Observable<State>
    /**
     * Replayed so that a view attaching late immediately gets the last built component.
     */
    val component: Observable<CheckoutSelectMethodComponent>

    init {

        // Initial states pass only after detailFragmentMethodSelections has emitted at least once;
        // a pick-up point chosen on the pick-up screen becomes the selection.
        val stateForInitialSelection = initialStateObservable()
            .withLatestFrom(bindings.detailFragmentMethodSelections, StateWithSelectedMethod())


        // startWith subscribes to stateSubject only after the initial-state stream completes.
        // replay(1) gives each new subscriber the latest state. refCount drops the upstream
        // connection once no one listens.
        sharedState = stateSubject.startWith(
            stateForInitialSelection.switchMap { loaded(it, true) }
        ).replay(1).refCount()

        // Rebuilt whenever the state or its result info changes. It is shared in the same way as
        // sharedState.
        component = componentInternal(sharedState).replay(1).refCount()

        // Collects the click-handling subscriptions so they can be handed to the owner in one
        // piece.
        val compositeDisposable = CompositeDisposable()

        // Each submit click saves the latest state. switchLatest abandons the progress stream of
        // an earlier save when a new click arrives. Clicks before sharedState has emitted are
        // dropped by withLatestFrom.
        CheckoutSelectMethodComponent.submitButtonClicks(bindings.view)
            .withLatestFrom(sharedState) { _, state -> saveSelection(state, screen) }
            .switchLatest()
            .subscribe {
                // The IN_PROGRESS, result and FAILURE states of the save flow back into
                // sharedState through the subject.
                stateSubject.onNext(it)
            }
            .addTo(compositeDisposable)

        // Five UI sources are normalised into Event values, so applying handles selection and
        // toggling in one place.
        val allEvents = Observable.merge<Event>(
            arrayListOf(
                CheckoutSelectMethodComponent.methodClicks(bindings.view).map { Event.SelectMethod(SelectedCheckoutMethod(it, null)) },
                CheckoutSelectMethodComponent.methodOptionClicks(bindings.view).map {
                    val (method, option) = it
                    // A tapped option is wrapped as the selected option. A null option becomes a
                    // selection with no option.
                    Event.SelectMethod(SelectedCheckoutMethod(method, option?.let { SelectedCheckoutMethodOption(it) }))
                },
                PickUpPointsMethodDetailsComponent.pickUpPointSelections(bindings.view).map { selectedMethod ->
                    Event.SelectMethod(SelectedCheckoutMethod(selectedMethod.checkoutMethodCode, SelectedCheckoutMethodOption(selectedMethod.pickUpPointId)))
                },
                PickUpPointsMethodDetailsComponent.deselectClicks(bindings.view).map { Event.SelectMethod(null) },
                CheckoutSelectMethodComponent.selectMethodToggleShowMoreOptionsClicks(bindings.view)
                    .map { Event.DetailsEvent.ToggleShowMoreSuboptions }
            )
        )

        // Each event is applied to the latest state and then passed through loaded with the
        // initial emission enabled. switchLatest discards a still-running load for an older event.
        allEvents.withLatestFrom(sharedState) { event, state ->
            loaded(applying(event, state), true)
        }.switchLatest().subscribe {
            stateSubject.onNext(it)
        }.addTo(compositeDisposable)

        // Every component event is reported to analytics for this screen. This subscription is
        // handed to the owner separately from the composite.
        disposable(bindings.view.events(false)
            .subscribe {
                dependencies.analytics.screenDidReceiveComponentEvent(
                    screen,
                    it
                )
            })
        // Ownership of the composite passes to the caller, which disposes it together with the
        // analytics subscription.
        disposable(compositeDisposable)
    }

    /**
     * Returns a stream of initial [State] objects that serve as a template
     * for constructing any new set of [State] objects initiated by user-side interaction
     */
    abstract fun initialStateObservable(): Observable<State>

    /**
     * Reads the selection currently stored in the checkout session. events compares it with the
     * screen's selection to detect unsaved changes.
     */
    abstract fun selectedMethod(state: CheckoutState): SelectedCheckoutMethod?
    abstract fun createMethodState(methodState: State, checkoutState: CheckoutState): State
    /**
     * Called by saveSelection when submit is pressed. Its result is applied to the model's
     * session.
     */
    abstract fun createCheckoutUpdate(state: State): CheckoutUpdate
    /**
     * The session for the base dependencies is taken from the controller when this object is
     * injected. The `!!` makes construction throw a NullPointerException when there is no current
     * session.
     */
    class Dependencies @Inject constructor(
        val resources: Resources,
        val analyticsTracker: AnalyticsTracker,
        val storeConfiguration: StoreConfiguration,
        val imageService: ImageService,
        sessionControllerFactory: NativeCheckoutSessionController.Factory,
        @Named("mainThread") val scheduler: Scheduler,
        val crashReporter: CrashReporter,
        val analytics: NativeCheckoutAnalytics
    ) : NativeCheckoutSessionDependencies(
        sessionControllerFactory.controllerInstance.currentSession()!!
    )

    /**
     * detailFragmentMethodSelections gates the initial states in init. fragmentReference is
     * forwarded with the show-more pick-up points event.
     */
    class Bindings(
        view: FormComponentHostView<*>,
        toolBarNavigationItemClicks: Observable<Any?>,
        val detailFragmentMethodSelections: Observable<Optional<SelectedCheckoutMethod>>,
        val fragmentReference: Bundle
    ) : FormComponentViewModel.Bindings(view, toolBarNavigationItemClicks)

    /**
     * Being a data class, equality covers all five fields. That equality drives
     * distinctUntilChanged in topMessages and events, and the changed-state check in loaded.
     */
    data class State(
        val session: NativeCheckoutSessionInterface,
        val checkoutMethods: List<CheckoutMethod<out CheckoutMethodOptions>>,
        val selectedCheckoutMethod: SelectedCheckoutMethod?,
        val selectedMethodDetails: SelectedMethodDetails?,
        val saveProgress: SaveProgress = SaveProgress.UNSTARTED
    ) {
        /**
         * Derives the submit button's state. The method whose code matches the selection resolves
         * the selected option against the session. An absent result gives NO_RESULTS. A present
         * result gives LOADING while a save runs, and UNKNOWN otherwise.
         */
        fun resultInfo(): Observable<LoaderButton.ResultInfo> {
            val selectMethod = checkoutMethods.firstOrNull {
                it.code == selectedCheckoutMethod?.code
            }
            // No matching method, or no selection at all, short-circuits to a single NO_RESULTS
            // without calling resolve.
            return if (selectMethod != null && selectedCheckoutMethod != null) {
                selectMethod.options
                    .resolve(session, selectMethod, selectedCheckoutMethod.option)
                    .map {
                        when {
                            it.isPresent -> {
                                when (saveProgress) {
                                    SaveProgress.UNSTARTED,
                                    SaveProgress.DONE,
                                    SaveProgress.FAILURE -> LoaderButton.ResultInfo.UNKNOWN
                                    SaveProgress.IN_PROGRESS -> LoaderButton.ResultInfo.LOADING
                                }
                            }
                            else -> {
                                LoaderButton.ResultInfo.NO_RESULTS
                            }
                        }
                    }
            } else {
                Observable.just(LoaderButton.ResultInfo.NO_RESULTS)
            }
        }

        /**
         * Maps save progress onto the analytics task shape. UNSTARTED yields null, so
         * saveSelection reports nothing for it.
         */
        fun taskProgress(): TaskProgress<Unit, Unit>? {
            return when (saveProgress) {
                SaveProgress.UNSTARTED -> null
                SaveProgress.IN_PROGRESS -> TaskProgress.start()
                SaveProgress.FAILURE -> TaskProgress.failure(Unit)
                SaveProgress.DONE -> TaskProgress.success(Unit)
            }
        }

        /**
         * Returns the options of the method whose code matches the current selection, or null when
         * no method matches.
         */
        internal fun getOptionsForSelectedMethod(): CheckoutMethodOptions? {
            return checkoutMethods.firstOrNull {
                it.code == selectedCheckoutMethod?.code
            }?.options
        }
    }

    /**
     * Progress of saving the current selection to the checkout session.
     */
    enum class SaveProgress {
        UNSTARTED, // We haven't requested anything yet, this is the initial state value
        IN_PROGRESS, // Taps on the "next" button should be met by a loader
        FAILURE, // We failed. Tapping on the "next" button will cause failure handling (like a toast)
        DONE // We're done. The user is pushed to the next screen via the rx stream.
    }

    /**
     * The screen's inputs: choosing (or clearing) a method selection, and toggling how many
     * options of a Select method are shown.
     */
    sealed class Event {
        data class SelectMethod(val method: SelectedCheckoutMethod?) : Event()

        sealed class DetailsEvent : Event() {
            object ToggleShowMoreSuboptions : DetailsEvent()
        }
    }

    /**
     * Builds the next State from an event. The session, method list and, for selections, save
     * progress are carried over unchanged.
     */
    private fun applying(event: Event, state: State): State {
        return when (event) {
            is Event.SelectMethod -> {
                // The event's code is looked up in the offered methods. An unknown code leaves
                // selectedMethod null, and the result falls to the branch at 249.
                val selectedMethod = state.checkoutMethods.firstOrNull {
                    it.code == event.method?.code
                }
                val availableOptions = selectedMethod?.options as? CheckoutMethodOptions.Select
                val availableOption = availableOptions?.options?.firstOrNull {
                    it.code == event.method?.option?.code
                }

                // Example: a Select method offering options x, y and z, chosen with option y,
                // gives Selected(y, true), since there are three options. With y as the only
                // option, the flag would be false.
                if (availableOptions != null && availableOption != null) {
                    State(
                        state.session,
                        state.checkoutMethods,
                        event.method,
                        SelectedMethodDetails.Select.Selected(
                            availableOption,
                            availableOptions.options.size > 1
                        ),
                        state.saveProgress
                    )
                } else {
                    // Details are left null on purpose. loaded then fills them: a collapsed or
                    // full list for Select methods, or the pick-up point flow for PickUpPoints.
                    State(
                        state.session,
                        state.checkoutMethods,
                        event.method,
                        null,
                        state.saveProgress
                    )
                }
            }
            is Event.DetailsEvent.ToggleShowMoreSuboptions -> {
                // Only an expanded List collapses. A Selected detail or a collapsed List takes the
                // else branch and expands to the full option list.
                if (state.selectedMethodDetails is SelectedMethodDetails.Select.List && !state.selectedMethodDetails.isCollapsed) { // We're expanded, and are collapsing
                    val selectedMethod = state.checkoutMethods.firstOrNull {
                        it.code == state.selectedCheckoutMethod?.code
                    }
                    val methodOptions = selectedMethod?.options
                    // The toggle is ignored when the selected method is gone or its options are
                    // not a Select.
                    if (selectedMethod == null || methodOptions !is CheckoutMethodOptions.Select) {
                        return state
                    }
                    val selectedOption = methodOptions.options.firstOrNull {
                        it.code == state.selectedCheckoutMethod?.option?.code
                    }
                    // When the chosen option still exists, collapsing shows it as Selected. These
                    // rebuilt states leave saveProgress at its default, UNSTARTED.
                    if (selectedOption != null) {
                        State(
                            state.session,
                            state.checkoutMethods,
                            state.selectedCheckoutMethod,
                            SelectedMethodDetails.Select.Selected(
                                selectedOption, methodOptions.options.size > 1
                            )
                        )
                    } else {
                        // With no chosen option, collapsing falls back to the first-three list
                        // when collapsing is enabled, or to the full list otherwise.
                        State(
                            state.session,
                            state.checkoutMethods,
                            state.selectedCheckoutMethod,
                            collapsedStateIfApplicable(
                                selectedMethod,
                                methodOptions,
                                null
                            )
                        )
                    }
                } else { // We're collapsed, and are expanding (or already expanded)
                    // Expanding always lists every option of a Select method. For any other kind
                    // of method the state is returned as it is.
                    val methodOptions = state.getOptionsForSelectedMethod()
                    if (methodOptions is CheckoutMethodOptions.Select) {
                        State(
                            state.session,
                            state.checkoutMethods,
                            state.selectedCheckoutMethod,
                            SelectedMethodDetails.Select.List(methodOptions.options, false, true)
                        )
                    } else {
                        state
                    }
                }
            }
        }
    }

    /**
     * Picks the details for a Select method. A matching selected option becomes Selected, with a
     * flag telling whether other options exist. Otherwise the options become a list. The method
     * argument is not read here.
     */
    fun collapsedStateIfApplicable(
        method: CheckoutMethod<out CheckoutMethodOptions>,
        options: CheckoutMethodOptions.Select,
        selectedOption: SelectedCheckoutMethodOption?
    ): SelectedMethodDetails.Select {
        // A null selectedOption compares each option's code against null.
        val option = options.options.firstOrNull {
            it.code == selectedOption?.code
        }
        // Example: five options, no selection and collapsing on gives a List of the first three.
        // With exactly three options the full, uncollapsed list is used, because the size must
        // exceed three.
        return if (option != null) {
            SelectedMethodDetails.Select.Selected(
                option,
                options.options.size > 1
            )
        } else {
            // Only the first three options are shown while collapsed
            if (getShouldCollapseSelectMethodOptions() && options.options.size > 3) {
                SelectedMethodDetails.Select.List(
                    options.options.subList(0, min(3, options.options.size)),
                    true,
                    true
                )
            } else {
                SelectedMethodDetails.Select.List(
                    options.options,
                    false,
                    false
                )
            }
        }
    }

    /**
     * This form has no editable fields, so there are no field changes to report.
     */
    override fun fieldValueChanges(): Observable<FormViewModel.SettableField> = Observable.empty()

    override fun component(): Observable<CheckoutSelectMethodComponent> = component

    override fun unbind(): M = model

    /**
     * Asks the view to scroll to a newly selected method. Only states pushed through stateSubject
     * are seen, so the initial states never cause a scroll.
     */
    override fun scrollChanges(): Observable<String> {
        return stateSubject.withPrevious()
            .switchMap {
                val beforeState = it.first
                val afterState = it.second
                val afterSelected = afterState?.selectedCheckoutMethod
                val shouldShowDetails =
                    afterState?.selectedMethodDetails is SelectedMethodDetails.Select.Selected
                // Re-selecting an option within the same method keeps the same code and produces
                // no scroll.
                val isPreviousItemState = beforeState?.selectedCheckoutMethod?.code == afterSelected?.code

                // Example: the previous code is A, the new code is B at list position 2, and the
                // details are Selected; this emits "2". A code not in the list yields "-1".
                if (!isPreviousItemState && shouldShowDetails) {
                    val index =
                        afterState?.checkoutMethods?.indexOfFirst { method -> method.code == afterSelected?.code } ?: -1

                    Observable.just(index.toString())
                } else {
                    Observable.empty()
                }
            }
    }

    override fun focusRequests(): Observable<Optional<String>> = Observable.empty()

    /**
     * Shows the generic error message each time a distinct state with FAILURE arrives. An
     * identical FAILURE state repeated in a row is suppressed.
     */
    override fun topMessages(): Observable<Optional<StatusMessage>> {
        return sharedState.distinctUntilChanged().filter {
            it.saveProgress == SaveProgress.FAILURE
        }.map {
            Optional.of(
                StatusMessage.create(
                    dependencies.resources.getString(R.string.accounts_error_unknown_message),
                    0
                )
            )
        }
    }

    /**
     * This screen issues no navigation requests of this older observable type.
     */
    override fun navigationRequests(): rx.Observable<NavigationRequest> {
        return rx.Observable.empty()
    }

    /**
     * Merges the four signals the checkout container reacts to: back taps, unsaved-change flags,
     * leaving after a completed save, and requests for more pick-up points.
     */
    override fun events(): Observable<CheckoutContainerViewModel.Event> {
        return Observable.merge<CheckoutContainerViewModel.Event>(
            bindings.toolbarNavigationItemClicks.map { CheckoutContainerViewModel.Event.Back },
            sharedState.withLatestFrom(dependencies.state) { state, checkoutState ->
                checkoutState to state
            }.map {
                // Example: the session holds method A, the screen has B and no save has finished,
                // so there are unsaved changes. Once saveProgress is DONE the flag is false,
                // whatever the selection.
                val hasChanges = selectedMethod(it.first) != it.second.selectedCheckoutMethod &&
                    it.second.saveProgress != SaveProgress.DONE
                hasChanges
            }.distinctUntilChanged().map {
                CheckoutContainerViewModel.Event.ScreenHasUnsavedChanges(it)
            },
            sharedState
                .filter { it.saveProgress == SaveProgress.DONE }
                .switchMap { state ->
                    state.resultInfo()
                        .filter { it == LoaderButton.ResultInfo.UNKNOWN }
                        .map { CheckoutContainerViewModel.Event.Back }
                },
            PickUpPointsMethodDetailsComponent.showMoreClicks(bindings.view).map {
                // Carries the fragment's bundle, so whoever handles the event can tell which
                // screen asked for more pick-up points.
                CheckoutContainerViewModel.Event.UserTappedShowMorePickupPoints(
                    it,
                    bindings.fragmentReference
                )
            }
        )
    }

    /**
     * Pairs each state with its result info, and builds the component from that pair and the image
     * map. switchMap drops the result info of an older state once a newer state arrives.
     */
    private fun componentInternal(stateSubject: Observable<State>): Observable<CheckoutSelectMethodComponent> {
        return Observable.combineLatest(
            stateSubject.switchMap { state ->
                state.resultInfo()
                    .map { result ->
                        Pair(state, result)
                    }
            },
            methodImages(),
            BiFunction<Pair<State, LoaderButton.ResultInfo>, Map<String, Bitmap>, CheckoutSelectMethodComponent> { first, imageMap ->
                CheckoutSelectMethodComponent.create(
                    model,
                    first.first,
                    first.second,
                    imageMap,
                    dependencies.resources,
                    dependencies.storeConfiguration
                )
            }
        )
    }

    /**
     * startWithItem supplies an empty map at once, so combineLatest in componentInternal can emit
     * without waiting for images.
     */
    private fun methodImages(): Observable<Map<String, Bitmap>> {
        return sharedState
            .firstElement()
            .toObservable()
            .switchMap {
                Observable.empty<Map<String, Bitmap>>()
            }
            .startWithItem(HashMap())
    }

    // Fills in the option details of the selected method when none are set yet
    private fun loaded(state: State, emitInitial: Boolean): Observable<State> {
        // defer makes the lookups run at subscription time, against the state given to this call.
        return Observable.defer {
            val selectedMethod = state.checkoutMethods.firstOrNull {
                it.code == state.selectedCheckoutMethod?.code
            }
            val methodOptions = selectedMethod?.options
            // A PickUpPoints method with no details yet is handed to LoadedStateSupplier, which
            // produces the whole stream.
            if (methodOptions is CheckoutMethodOptions.PickUpPoints && state.selectedMethodDetails == null) {
                // A chosen point shows as chosen, otherwise the points near the checkout's address.
                return@defer LoadedStateSupplier(this, state, emitInitial).get()
            }
            // Only a Select method with no details yet gets them filled. Anything else passes
            // through unchanged.
            val loadedState =
                if (selectedMethod != null && methodOptions is CheckoutMethodOptions.Select && state.selectedMethodDetails == null) {
                    state.copy(
                        selectedMethodDetails = collapsedStateIfApplicable(
                            selectedMethod,
                            methodOptions,
                            state.selectedCheckoutMethod?.option
                        )
                    )
                } else {
                    state
                }
            // Example: selecting a Select method with no details emits the bare selection first,
            // then the one with a collapsed list, so the tap shows immediately. When nothing was
            // filled in, only one state is emitted.
            if (emitInitial && loadedState != state) {
                Observable.just(state, loadedState)
            } else {
                Observable.just(loadedState)
            }
        }
    }

    /**
     * Open, so subclasses can decide per screen whether long option lists start collapsed.
     */
    open fun getShouldCollapseSelectMethodOptions() = shouldCollapseSelectMethodOptions

    open fun setShouldCollapseSelectMethodOptions(value: Boolean) {
        this.shouldCollapseSelectMethodOptions = value
    }

    /**
     * The returned stream starts with an IN_PROGRESS copy of the state, then applies the update to
     * the session. CheckoutState.Local emissions are skipped. Each remaining session state is
     * turned into a new screen state by the subclass and filled in by loaded, without the bare
     * initial emission. Any error ends the stream with a FAILURE copy of the original state.
     */
    private fun saveSelection(state: State, screen: Screen): Observable<State> {
        return createCheckoutUpdate(state)
            .let { checkoutUpdate -> model.session.apply(checkoutUpdate) }
            .filter { it !is CheckoutState.Local }
            .switchMap { session ->
                loaded(
                    createMethodState(state, session),
                    false
                )
            }
            .onErrorReturn {
                // The FAILURE state keeps the user's selection, so submitting again retries the
                // same choice.
                state.copy(saveProgress = SaveProgress.FAILURE)
            }.startWithItem(state.copy(saveProgress = SaveProgress.IN_PROGRESS))
            .doOnNext { state ->
                state.taskProgress()?.let {
                    // Every emitted state with a task progress is reported: a start for
                    // IN_PROGRESS, then success or failure according to the resulting state.
                    dependencies.analytics.submissionForScreen(
                        screen,
                        null,
                        it
                    )
                }
            }
    }

    /**
     * The constants identify which screen to build and are stored in the fragment arguments under
     * one key.
     */
    companion object {
        @Method
        const val METHOD_SHIPPING = 0L
        const val METHOD_PAYMENT = 1L

        private const val BUNDLE_KEY_METHOD_TYPE = "bundle_key_method_type"

        /**
         * Builds the fragment arguments that createDetached later reads.
         */
        fun bundle(@Method method: Long): Bundle {
            return Bundle().apply {
                putLong(BUNDLE_KEY_METHOD_TYPE, method)
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun createDetached(arguments: Bundle, dependencies: Dependencies): AttachableI.DetachedI<Any, Any, Any, CheckoutSelectMethodViewModel<*>> {
            // A missing key reads as -1, which matches neither constant and ends in the
            // NotImplementedError below.
            val type = arguments.getLong(BUNDLE_KEY_METHOD_TYPE, -1)
            // Both models are built from the session captured when Dependencies was created.
            val currentSession = dependencies.currentSession
            return when (type) {
                METHOD_SHIPPING -> {
                    val model = CheckoutSelectShippingMethodViewModel.Model(currentSession)
                    // The detached wrapper keeps the dependencies and model. The view model itself
                    // is constructed only when bindings and a disposal callback are supplied. The
                    // cast erases the type parameters so both branches share one return type.
                    AnyAttachable.Detached(dependencies, model) { attachedDependencies: Dependencies,
                                                                 attachedModel: CheckoutSelectShippingMethodViewModel.Model,
                                                                 bindings: Bindings,
                                                                 disposable: (Disposable) -> Unit ->
                        CheckoutSelectShippingMethodViewModel(attachedDependencies, attachedModel, bindings, disposable)
                    } as AttachableI.DetachedI<Any, Any, Any, CheckoutSelectMethodViewModel<*>>
                }
                METHOD_PAYMENT -> {
                    val model = CheckoutSelectPaymentMethodViewModel.Model(currentSession)
                    AnyAttachable.Detached(dependencies, model) { attachedDependencies: Dependencies,
                                                                 attachedModel: CheckoutSelectPaymentMethodViewModel.Model,
                                                                 bindings: Bindings,
                                                                 disposable: (Disposable) -> Unit ->
                        CheckoutSelectPaymentMethodViewModel(attachedDependencies, attachedModel, bindings, disposable)
                    } as AttachableI.DetachedI<Any, Any, Any, CheckoutSelectMethodViewModel<*>>
                }
                else -> {
                    throw NotImplementedError("can't create detached VM for type $type")
                }
            }
        }

        /**
         * Source-only retention: the annotation marks which Long values are meant, and is gone
         * after compilation.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class Method
    }
}
