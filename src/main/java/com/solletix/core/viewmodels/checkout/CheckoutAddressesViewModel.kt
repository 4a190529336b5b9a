/*
 * Runs the checkout addresses screen by wrapping an inner FormViewModel, which builds the forms,
 * renders components and saves the entered addresses. Form state from that inner model drives
 * several streams: unsaved-change detection, field prefills, copying billing country and state
 * into the shipping fields, scrolling to the shipping section, and a back event once a save
 * succeeds. The host reads outcomes through events(), which merges logout confirmations, back
 * presses and post-save navigation. Static helpers in the companion build the forms, components,
 * save pipeline and argument bundle.
 */
package com.solletix.core.viewmodels.checkout

import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.solletix.core.R
import com.solletix.core.extensions.forms.NativeCheckoutAddressFormExtension
import com.solletix.core.extensions.forms.NativeCheckoutAddressFormExtensionPoint
import com.solletix.core.jsonmodels.Country
import com.solletix.core.library.accounts.AccountManager
import com.solletix.core.library.checkout.CheckoutState
import com.solletix.core.library.checkout.NativeCheckoutAnalytics
import com.solletix.core.library.checkout.NativeCheckoutSessionController
import com.solletix.core.library.checkout.NativeCheckoutSessionDependencies
import com.solletix.core.library.components.views.FormComponentHostView
import com.solletix.core.library.extensions.ExtensionManager
import com.solletix.core.library.forms.Form
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.stores.StoreConfiguration
import com.solletix.core.library.stores.StorefrontApiController
import com.solletix.core.models.StatusMessage
import com.solletix.core.models.checkout.CheckoutUpdate
import com.solletix.core.util.CrashReporter
import com.solletix.core.util.Optional
import com.solletix.core.viewmodels.ConfirmationDialogViewModel
import com.solletix.core.viewmodels.base.BaseViewModel
import com.solletix.core.viewmodels.base.FormComponentViewModel
import com.solletix.core.viewmodels.base.FormViewModel
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.helpers.TaskProgress
import com.solletix.core.viewmodels.helpers.navigationrequests.ConfirmationDialogRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.disposables.SerialDisposable
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Named

class CheckoutAddressesViewModel(
    override val dependencies: Dependencies,
    override val model: Model,
    override val bindings: Bindings,
    subscription: (Disposable) -> Unit
) : BaseViewModel<CheckoutAddressesViewModel.Dependencies, CheckoutAddressesViewModel.Model, CheckoutAddressesViewModel.Bindings>(dependencies, model, bindings),
    FragmentViewModel, FormComponentViewModel<CheckoutAddressesComponent>, CheckoutFragmentViewModel {

    /**
     * Building this resolves the current checkout session with a non-null assertion, so a session
     * must already exist or construction throws.
     */
    class Dependencies @Inject constructor(
        val resources: Resources,
        sessionControllerFactory: NativeCheckoutSessionController.Factory,
        val storeConfiguration: StoreConfiguration,
        val accountManager: AccountManager,
        val crashReporter: CrashReporter,
        @Named("mainThread") val mainThread: Scheduler,
        val analytics: NativeCheckoutAnalytics,
        val extensionManager: ExtensionManager<NativeCheckoutAddressFormExtensionPoint, NativeCheckoutAddressFormExtension>,
        val storefrontApiController: StorefrontApiController
    ) : NativeCheckoutSessionDependencies(sessionControllerFactory.controllerInstance.currentSession()!!)

    /**
     * Both flags come from the fragment arguments and fall back to false when the bundle is null
     * or the key is absent.
     */
    class Model(arguments: Bundle?) : FormViewModel.Model {

        val scrollToShipping = arguments?.getBoolean(BUNDLE_KEY_SCROLL_TO_SHIPPING) ?: false
        val showErrorsOfUneditedFields = arguments?.getBoolean(BUNDLE_KEY_SHOW_ERRORS_OF_UNEDITED_FIELDS) ?: false

    }

    /**
     * Fed by onInterceptBackPressed and merged with toolbar clicks into backClicks.
     */
    private val hardwareBackClicks = PublishSubject.create<Any>()

    /**
     * Built once per view model, and its extensions are loaded right away. The form and component
     * factories therefore see every loaded extension. The storefront identifier is null when there
     * is no current storefront.
     */
    private val extensionPoint: NativeCheckoutAddressFormExtensionPoint = NativeCheckoutAddressFormExtensionPoint(
        dependencies.resources,
        dependencies.crashReporter,
        dependencies.storeConfiguration,
        dependencies.storefrontApiController.currentStorefront?.identifier
    ).apply {
        dependencies.extensionManager.loadExtensions(this)
    }

    /**
     * Holds the inner form view model's subscription; set replaces and disposes any earlier one.
     * It is passed to the outer subscription in init, so disposing this view model disposes it
     * too.
     */
    private val formVMSubs = SerialDisposable()

    /**
     * The Implementation lambdas supply form creation, component building and saving from the
     * companion helpers. The last argument decides whether errors show on fields the user has not
     * edited.
     */
    private val formViewModel = object : FormViewModel<CheckoutAddressesForm, CheckoutAddressesForm.FormModel, CheckoutAddressesComponent, Unit>(
        FormViewModel.Dependencies.Empty,
        FormViewModel.Model.Empty,
        FormViewModel.Bindings(bindings.view),
        FormViewModel.Implementation(
            { state -> forms(dependencies, state, dependencies.isUserGuest(), extensionPoint) },
            { forms, state, isSubmitting -> componentFactory(dependencies, forms, state, isSubmitting, extensionPoint) },
            { formState -> save(dependencies, formState) },
            model.showErrorsOfUneditedFields
        ),
        { formVMSubs.set(it) }
    ) {
        // Message shown when client-side validation blocks a submit.
        override fun localValidationFailedErrorResource(): Int =
            R.string.NativeCheckout_AddressView_ReviewHighlightedFields
    }

    class Bindings(
        val view: FormComponentHostView<CheckoutAddressesComponent>,
        val dialogViewModel: Observable<ConfirmationDialogViewModel>,
        val toolbarNavigationItemClicks: Observable<Any>
    )

    /**
     * Emits only when the discard-changes dialog returns true. With switchMap, only the most
     * recent dialog view model is listened to.
     */
    private val exitConfirmations = bindings.dialogViewModel
        .switchMap { it.onResult(DISCARD_CHANGES_DIALOG_ID).toV3Observable() }
        .filter { it }
        .cast(Any::class.java)

    val dialogs: Observable<DialogFragment> get() = bindings.view.datePickerOpenRequests()

    /**
     * share() lets several subscribers use one subscription to both click sources.
     */
    private val backClicks = Observable.merge(bindings.toolbarNavigationItemClicks, hardwareBackClicks).share()

    /**
     * Every component event from the view is reported to analytics with the addresses screen and
     * the show-errors flag.
     */
    init {
        subscription(
            bindings.view.events(false)
                .subscribe {
                    dependencies.analytics.screenDidReceiveComponentEvent(
                        Screen.ADDRESSES(
                            false,
                            model.showErrorsOfUneditedFields
                        ),
                        it
                    )
                }
        )
        bindings.view.nextButtonTapped().subscribe()
        // Ties the inner form view model's subscription to this view model's lifetime.
        subscription(formVMSubs)
    }

    override fun unbind(): Model = model

    override fun component(): Observable<CheckoutAddressesComponent> = formViewModel.component()

    override fun getTitle(): String = dependencies.resources.getString(R.string.NativeCheckout_AddressView_Title)

    override fun topMessages(): Observable<Optional<StatusMessage>> = formViewModel.submitTopMessages(dependencies.resources)

    /**
     * Each intermediate submit progress update emits an empty Optional rather than a field id.
     */
    override fun focusRequests(): Observable<Optional<String>> {
        return formViewModel.submitActionProgress
            .filter { it is TaskProgress.Update }
            .map { Optional.empty<String>() }
    }

    override fun navigationRequests() = rx.Observable.empty<NavigationRequest>()!!

    override fun events(): Observable<CheckoutContainerViewModel.Event> {

        // Emits Event.ScreenHasUnsavedChanges whenever the edited state flips, as computed by
        // wasEdited.
        val unsavedChanges = wasEdited().map { CheckoutContainerViewModel.Event.ScreenHasUnsavedChanges(it) }

        // if the user confirms logging out, log them out
        val logoutConfirmations = bindings.dialogViewModel
            .switchMap { it.onResult(CONFIRM_LOGOUT_DIALOG_ID).toV3Observable() }
            .filter { it }
            .flatMap { dependencies.accountManager.logout(dependencies.account.id).toV3Observable() }
            .map { CheckoutContainerViewModel.Event.LogOutSucceeded }

        val backNavigation = backClicks.map { CheckoutContainerViewModel.Event.Back }

        // once a save has succeeded, navigate back
        val backAfterSave = formViewModel.submitActionProgress
            .filter { it is TaskProgress.Success }
            .switchMap(BackAfterSaveEvents)

        return Observable.merge(unsavedChanges, logoutConfirmations, backNavigation, backAfterSave)
    }

    /**
     * Each logout button click produces a confirmation dialog. It uses CONFIRM_LOGOUT_DIALOG_ID,
     * which events() matches to perform the logout.
     */
    fun onShowConfirmationDialog(): Observable<ConfirmationDialogRequest> =
        CheckoutAddressesComponent.logoutButtonClicks(bindings.view).map {
            ConfirmationDialogRequest(ConfirmationDialogViewModel.Settings(
                CONFIRM_LOGOUT_DIALOG_ID,
                R.string.FormError_SwitchingAccountHeader,
                R.string.FormError_SwitchingAccountBody,
                R.string.General_Cancel, R.string.NativeCheckout_AddressView_logoutSheet_Logout, true, true
            ))
        }

    // Emits whether the entered addresses differ from the ones the checkout started with
    private fun wasEdited(): Observable<Boolean> {
        val latestModel = formViewModel.formState
            .map { it.formModel().addresses() }

        // combineLatest waits until both sides have a value. distinctUntilChanged emits only
        // flips: editing a street then restoring it emits true and then false.
        return Observable.combineLatest(
            initialFormModel()
                .map { it.addresses() },
            latestModel
        ) { initial, latest -> initial != latest }
            .distinctUntilChanged()
    }

    /**
     * Always returns true, so the system back press is consumed and handled as an Event.Back from
     * events().
     */
    fun onInterceptBackPressed(): Boolean {
        hardwareBackClicks.onNext(Unit)
        return true
    }

    /**
     * Waits for the first rendered component, then pushes the initial values. concatWith
     * subscribes to shippingFollowingBilling only after the initial-values stream completes.
     */
    override fun fieldValueChanges(): Observable<FormViewModel.SettableField> = component().firstElement().toObservable()
        .switchMap { initialValues() }
        .concatWith(shippingFollowingBilling())

    override fun scrollChanges(): Observable<String> {

        // Scrolls to the shipping header only when the fragment was opened with scrollToShipping.
        val initialScroll =
            if(model.scrollToShipping) {
                Observable.just("CheckoutAddressesComponent::shippingHeaderComponentId")
            }
            else {
                Observable.empty<String>()
            }

        component().firstElement().toObservable()
            .flatMap { initialScroll }

        // Emits the shipping header id each time ship-to-billing is switched off after having been
        // on or unset. For example, raw values false, false, true, false map to true, true, false,
        // true. skipWhile drops the leading two, and distinctUntilChanged plus filter leave one
        // emission. It is delivered 300 ms later on the main-thread scheduler.
        val onToggle =
            formViewModel.formState
                .map { it.rawShipToBilling() == false }
                .skipWhile { it }
                .distinctUntilChanged()
                .filter { it == true }
                .map { "CheckoutAddressesComponent::shippingHeaderComponentId" }
                .delay(300, TimeUnit.MILLISECONDS, dependencies.mainThread)

        return Observable.merge(initialScroll, onToggle)
    }

    /**
     * Rebuilds the form model from each checkout state, using the session's countries and the
     * device locale's country.
     */
    private fun initialFormModel(): Observable<CheckoutAddressesForm.FormModel> = dependencies.currentState
        .map {
            CheckoutAddressesForm.FormModel(
                it.checkout.addresses,
                dependencies.countries,
                dependencies.resources.locale.country,
                if (dependencies.isUserGuest()) {
                    // only guests get the checkout's email prefilled
                    it.checkout.email
                }
                else {
                    null
                },
                it.checkout.custom
            )
        }

    /**
     * Each initial model is paired with the first form state and expanded into that state's
     * settable fields. switchOnNext swaps to the batch from the newest checkout state.
     */
    private fun initialValues(): Observable<FormViewModel.SettableField> = Observable.switchOnNext(
        Observable.combineLatest(
            initialFormModel(),
            formViewModel.formState
                .firstElement().toObservable()
        ) { initialModel, formState ->
            Observable.fromIterable(formState.settableFields(initialModel))
        }
    )

    /**
     * Writes the billing country and billing state into both the billing and the shipping fields.
     * A form state passes only when neither the raw billing nor the raw shipping value is the same
     * reference as in the preceding state.
     */
    private fun shippingFollowingBilling(): Observable<FormViewModel.SettableField> =
        Observable.merge(
            formViewModel.formState
                .distinctUntilChanged { a, b -> a.rawBillingCountry() === b.rawBillingCountry() || a.rawShippingCountry() === b.rawShippingCountry() }
                .switchMap {
                    Observable.just(
                        FormViewModel.SettableField(
                            "billing_countryCode",
                            it.rawBillingCountry()
                        ),
                        FormViewModel.SettableField(
                            "shipping_countryCode",
                            it.rawBillingCountry()
                        )
                    )
                },
            formViewModel.formState
                .distinctUntilChanged { a, b -> a.rawBillingState() === b.rawBillingState() || a.rawShippingState() === b.rawShippingState() }
                .switchMap {
                    Observable.just(
                        FormViewModel.SettableField(
                            "billing_stateCode",
                            it.rawBillingState()
                        ),
                        FormViewModel.SettableField(
                            "shipping_stateCode",
                            it.rawBillingState()
                        )
                    )
                }
        )

    /**
     * Lifecycle hooks do nothing; all behaviour comes from the streams above.
     */
    override fun onCreate(fragment: Fragment, savedInstanceState: Bundle?) {}

    override fun onPause() {}

    override fun onResume() {}

    companion object {

        /**
         * Argument keys written by bundle() and read by Model; the dialog ids link dialog requests
         * to their results.
         */
        const val BUNDLE_KEY_SCROLL_TO_SHIPPING = "scrollToShipping"
        const val BUNDLE_KEY_SHOW_ERRORS_OF_UNEDITED_FIELDS = "showErrorsForUneditedFields"
        const val CONFIRM_LOGOUT_DIALOG_ID = "confirmLogoutDialogId"
        const val DISCARD_CHANGES_DIALOG_ID = "discardChangesDialogId"

        /**
         * A new CheckoutAddressesComponentFactory renders a component whenever the form, a
         * distinct state or the submitting flag changes.
         */
        fun componentFactory(
            dependencies: Dependencies,
            formObs: Observable<CheckoutAddressesForm>,
            stateObs: Observable<Form<CheckoutAddressesForm.FormModel>.State>,
            isSubmitting: Observable<Boolean>,
            extensionPoint: NativeCheckoutAddressFormExtensionPoint
        ): Observable<CheckoutAddressesComponent> {
            return Observable.combineLatest(
                formObs,
                stateObs.distinctUntilChanged(),
                isSubmitting
            ) { form, state, submitting ->
                val component = CheckoutAddressesComponentFactory(dependencies, extensionPoint).apply(form, state, submitting)
                component
            }
        }

        /**
         * countries must be non-empty with a non-null first entry, which becomes the default
         * country; otherwise first() or the assertion throws. take(1) builds the form stream from
         * the first checkout state only.
         */
        fun forms(
            dependencies: Dependencies,
            state: Observable<Form<CheckoutAddressesForm.FormModel>.State>,
            includeEmail: Boolean,
            extensionPoint: NativeCheckoutAddressFormExtensionPoint
        ): Observable<CheckoutAddressesForm> {
            val countries = dependencies.countries

            val defaultCountry: Country = countries.first()!!
            return dependencies.currentState
                .take(1)
                .flatMap(CheckoutAddressFormStream(countries, defaultCountry, includeEmail, state, dependencies, extensionPoint))
        }

        /**
         * A state that already carries an error fails at once without touching the session.
         * Otherwise addresses are always sent, and email and custom data are added only when
         * non-null. They go as one Multiple update.
         */
        fun save(dependencies: Dependencies, formState: Form<CheckoutAddressesForm.FormModel>.State): Observable<TaskProgress<Unit, FormViewModel.ServerError<CheckoutAddressesForm.FormModel>>> {
            if (formState.error != null) {
                return Observable.just(TaskProgress.failure(FormViewModel.ServerError(formState, formState.error)))
            }

            val formModel = formState.formModel()

            val updates = mutableListOf<CheckoutUpdate>(
                CheckoutUpdate.Addresses(formModel.addresses())
            )

            formModel.email?.let {
                updates.add(CheckoutUpdate.Email(it))
            }

            formModel.custom?.let {
                updates.add(CheckoutUpdate.Custom(it))
            }

            return dependencies.currentSession.apply(
                CheckoutUpdate.Multiple(updates)
            )
                .filter { it !is CheckoutState.Local }
                .map(ValidatedCheckoutToProgress(formState, dependencies))
                .onErrorReturn(SaveErrorToProgress(dependencies, formState))
                .startWithItem(TaskProgress.start())
                .doOnNext(SaveProgressAnalytics(dependencies))
        }

        /**
         * Produces the arguments that Model reads back; scrollToShipping defaults to false.
         */
        fun bundle(
            scrollToShipping: Boolean = false,
            showErrorsOfUneditedFields: Boolean
        ) = Bundle().apply {
            putBoolean(BUNDLE_KEY_SCROLL_TO_SHIPPING, scrollToShipping)
            putBoolean(BUNDLE_KEY_SHOW_ERRORS_OF_UNEDITED_FIELDS, showErrorsOfUneditedFields)
        }

    }

}
