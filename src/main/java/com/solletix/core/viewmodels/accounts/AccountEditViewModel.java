/*
 * Drives the account edit screen by handing a FormViewModel three callbacks: one builds the form,
 * one builds the component and one submits. It then adds back navigation on top. The form's field
 * layout follows the country held in the form state. Initial field values come from the effective
 * account's stored info and are pushed once the view reports a mounted component. Toolbar and
 * hardware back clicks are merged into one stream. If the form differs from its first fully
 * populated state, a discard confirmation is requested; otherwise a BackRequest is emitted at
 * once. Server validation errors from a save are mapped onto form fields.
 */
package com.solletix.core.viewmodels.accounts;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.solletix.core.R;
import com.solletix.core.extensions.forms.AccountEditFormExtension;
import com.solletix.core.extensions.forms.AccountEditFormExtensionPoint;
import com.solletix.core.jsonmodels.AddressField;
import com.solletix.core.jsonmodels.Country;
import com.solletix.core.jsonmodels.Order;
import com.solletix.core.jsonmodels.Server_validation_error;
import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.api.ScopeImpl;
import com.solletix.core.library.components.views.FormComponentHostView;
import com.solletix.core.library.extensions.ExtensionManager;
import com.solletix.core.library.forms.Error;
import com.solletix.core.library.forms.Form;
import com.solletix.core.library.forms.ValidationError;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.Countries;
import com.solletix.core.library.stores.CountriesApiController;
import com.solletix.core.library.stores.StorefrontApiController;
import com.solletix.core.library.util.F;
import com.solletix.core.models.StatusMessage;
import com.solletix.core.models.accounts.Account;
import com.solletix.core.models.accounts.AccountInfo;
import com.solletix.core.models.settings.Storefront;
import com.solletix.core.util.Optional;
import com.solletix.core.util.OptionalHelper;
import com.solletix.core.viewmodels.ConfirmationDialogViewModel;
import com.solletix.core.viewmodels.base.BaseViewModel;
import com.solletix.core.viewmodels.base.FormComponentViewModel;
import com.solletix.core.viewmodels.base.FormViewModel;
import com.solletix.core.viewmodels.base.FragmentViewModel;
import com.solletix.core.viewmodels.helpers.TaskProgress;
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.ConfirmationDialogRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Named;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AccountEditViewModel extends BaseViewModel<AccountEditViewModel.Dependencies, Object, AccountEditViewModel.Bindings> implements FragmentViewModel, FormComponentViewModel<AccountEditComponent> {
    /**
     * Owns form state, submit progress and the rendered component; this class only supplies the
     * callbacks and reads its streams.
     */
    private final FormViewModel<AccountEditForm, AccountEditForm.FormModel, AccountEditComponent, Account> formViewModel;
    /**
     * Fed by onInterceptBackPressed and merged with toolbar clicks into backClicks.
     */
    private final io.reactivex.rxjava3.subjects.PublishSubject<Object> hardwareBackClicks = io.reactivex.rxjava3.subjects.PublishSubject.create();
    private final Observable<Boolean> wasAccountEdited;
    private final Observable<Object> exitConfirmations;
    private final Observable<Object> backClicks;
    private final Observable<FormViewModel.SettableField> initialFieldValues;

    @Override
    public CharSequence getTitle() {
        return getDependencies().resources.getString(R.string.accounts_edit_title);
    }

    public AccountEditViewModel(AccountEditViewModel.Dependencies dependencies, Object model,
                                final AccountEditViewModel.Bindings bindings, Function1<? super Disposable, Unit> destructor) {
        super(dependencies, model, bindings);

        formViewModel = new FormViewModel<>(FormViewModel.Dependencies.Empty.INSTANCE, FormViewModel.Model.Empty.INSTANCE, new FormViewModel.Bindings(bindings.view), new FormViewModel.Implementation<>(
                state -> form(dependencies, state),
                (form, state, shouldShowErrors) -> componentFactory(dependencies, form, state, shouldShowErrors),
                state -> submitAction(dependencies, state),
                false
        ), destructor);

        // Shared so both back-click consumers read the same latest edited flag through
        // withLatestFrom; startWithItem(false) in wasEdited means a value exists before the first
        // click.
        wasAccountEdited = wasEdited().replay(1).refCount();
        // switchMap listens only to the latest dialog view model, and only a true result counts as
        // confirming the exit.
        exitConfirmations = bindings.exitConfirmationVM
                .switchMap(vm -> RxJavaInterop.toV3Observable(vm.onResult()))
                .filter(result -> result)
                .cast(Object.class);
        // share() gives navigationRequests and onShowConfirmationDialog one upstream subscription,
        // so each click reaches both with the same timing.
        backClicks = Observable.merge(bindings.toolbarNavigationItemClicks, hardwareBackClicks).share();

        // Unbounded replay with refCount: while anything stays subscribed, a later subscriber
        // still receives every field value already emitted.
        initialFieldValues = initialFieldValues(dependencies, dependencies.countriesController.getCountries(false), formViewModel.getForm())
                .replay().refCount();

        destructor.invoke(Disposable.disposed());
    }

    @Override
    public Observable<Optional<String>> focusRequests() {
        return formViewModel.clearFocusOnSubmissionAndBackgroundClicks();
    }

    @Override
    public Observable<Optional<StatusMessage>> topMessages() {
        return formViewModel.submitTopMessages(getDependencies().resources);
    }

    @Override
    public Object unbind() {
        return getModel();
    }

    @Override
    public Observable<AccountEditComponent> component() {
        return formViewModel.component();
    }

    @Override
    public rx.Observable<NavigationRequest> navigationRequests() {
        // A successful save closes the screen.
        Observable<NavigationRequest> submitSuccesses = formViewModel.getSubmitActionProgress()
                .filter(TaskProgress::isSuccess)
                .map(f -> BackRequest.INSTANCE);

        // Three back sources: a confirmed discard, a successful save, or a back click while
        // nothing was edited. A click on an edited form goes to onShowConfirmationDialog instead.
        // DROP discards items the v1 consumer cannot take.
        return RxJavaInterop.toV1Observable(Observable.merge(
                        exitConfirmations.map(x -> BackRequest.INSTANCE),
                        submitSuccesses,
                        backClicks.withLatestFrom(wasAccountEdited, com.solletix.core.library.util.Tuple::create)
                                .filter((t) -> !t.second)
                                .map(t -> BackRequest.INSTANCE)),
                BackpressureStrategy.DROP);
    }

    @Override
    public Observable<FormViewModel.SettableField> fieldValueChanges() {
        // firstElement means only the first mounted component triggers the initial values; later
        // mounts change nothing.
        return getBindings().mountedComponent.firstElement().toObservable().switchMap(c -> initialFieldValues);
    }

    @Override
    public Observable<String> scrollChanges() {
        return Observable.empty();
    }

    /**
     * Each input is cut to one item, so combineLatest fires at most once and yields an Observable
     * of fields that merge flattens. That gives one SettableField per id from getAllFieldIds,
     * valued from the account's form model. If either input completes empty, no fields are set.
     */
    private static Observable<FormViewModel.SettableField> initialFieldValues(AccountEditViewModel.Dependencies dependencies,
                                                                              Observable<Countries> countries, Observable<AccountEditForm> forms) {
        return Observable.merge(
                Observable.combineLatest(
                                initialFormModel(dependencies, countries).take(1),
                                forms.take(1),
                                (formModel, accountEditForm) -> Observable.fromIterable(F.map(
                                        accountEditForm.getAllFieldIds(),
                                        (String fieldId) -> new FormViewModel.SettableField(
                                                fieldId,
                                                formModel.getValueForField(fieldId)
                                        )
                                ))
                        )
        );
    }

    /**
     * Countries and the account info are zipped and taken once. The first form is then emitted,
     * followed by a new form each time the state's country changes. Every form is passed to the
     * extension point's updateForm.
     */
    public static Observable<AccountEditForm> form(AccountEditViewModel.Dependencies di,
                                                   Observable<Form<AccountEditForm.FormModel>.State> state) {
        var values = Observable.zip(
                di.countriesController.getCountries(false),
                RxJavaInterop.toV3Observable(di.accountManager.effectiveAccount()
                                .flatMap(account -> di.accountManager.getStore().getAccountInfo(account.getId()))),
                com.solletix.core.library.util.Tuple::create
        ).take(1);
        return values.flatMap(t -> {
            var countries = t.first;
            // The account's country is used when present; otherwise the device locale's country,
            // for example "DE".
            var countryCode = F.elvis(OptionalHelper.mapIfPresent(t.second, AccountInfo::getCountry).getValueOrNull(), Locale.getDefault().getCountry());
            // An unknown code falls back to the first country in the list. With an empty list the
            // whole stream completes without a form.
            var country = countries.get(countryCode) == null ? countries.first() : countries.get(countryCode);
            if (country == null) return Observable.<AccountEditForm>empty();
            var initial = new AccountEditForm(
                    F.map(country.getAddress_field_config().getBlacklist(), AddressField::toString),
                    F.map(country.getAddress_field_config().getOrder(), Order::toString),
                    country);
            return state.switchMap(s -> {
                        // A state whose countryCode is not in the list emits nothing, so the
                        // current form stays in place.
                        Country stateCountry = countries.get(s.unsafeModel().countryCode);
                        if (stateCountry != null) {
                            return Observable.just(stateCountry);
                        } else
                            return Observable.empty();
                    })
                    .distinctUntilChanged()
                    .map(c -> new AccountEditForm(
                            F.map(c.getAddress_field_config().getBlacklist(), AddressField::toString),
                            F.map(c.getAddress_field_config().getOrder(), Order::toString),
                            c
                    ))
                    .startWithItem(initial);
        }).doOnNext(di.extensionPoint::updateForm);
    }

    /**
     * combineLatest waits until all five sources have emitted once, then builds a new component on
     * every later emission from any of them.
     */
    private static Observable<AccountEditComponent> componentFactory(AccountEditViewModel.Dependencies dependencies,
                                                                     Observable<AccountEditForm> form,
                                                                     Observable<Form<AccountEditForm.FormModel>.State> state,
                                                                     Observable<Boolean> shouldShowErrors) {

        var storefront = RxJavaInterop.toV3Observable(dependencies.storefrontController.selectedStorefront())
                .map(Storefront::getConfiguration);
        return Observable.combineLatest(state, shouldShowErrors, dependencies.countriesController.getCountries(false),
                storefront, userEmail(dependencies), (s, b, c, sf, email)
                        -> createComponent(dependencies, s, b, c, email));
    }

    /**
     * first() takes the current account's handle and completes; combineLatest keeps that last
     * value.
     */
    private static Observable<String> userEmail(AccountEditViewModel.Dependencies dependencies) {
        return RxJavaInterop.toV3Observable(dependencies.accountManager.effectiveAccount()
                .first().map(Account::getHandle));
    }

    private static AccountEditComponent createComponent(AccountEditViewModel.Dependencies dependencies, Form<AccountEditForm.FormModel>.State state, Boolean b, Countries c, String email) {
        var component = AccountEditComponent.create(dependencies.resources, state, b, c, email);
        // The extension point may change the component's child map for the current state before it
        // is returned.
        dependencies.extensionPoint.updateComponent(component.childMap, state);
        return component;
    }

    /**
     * The tracker event fires on subscribe, so once for each save attempt. A ValidationException
     * becomes a failed TaskProgress carrying the submitted state and the mapped errors. Any other
     * throwable is rethrown wrapped, which ends the stream with an error. Results arrive on the
     * main-thread scheduler.
     */
    private static Observable<TaskProgress<Account, FormViewModel.ServerError<AccountEditForm.FormModel>>> submitAction(AccountEditViewModel.Dependencies dependencies,
                                                                                                                       Form<AccountEditForm.FormModel>.State state) {
        return RxJavaInterop.toV3Observable(dependencies.accountManager
                .updateAccountInfo(state.getModel().getAccountInfo()))
                .doOnSubscribe(ignored -> {
                    dependencies.analyticsTracker.eventAccountEditSaveTapped();
                })
                .map(account -> TaskProgress.<Account, FormViewModel.ServerError<AccountEditForm.FormModel>>success(account))
                .onErrorReturn(th -> {
                    if (th instanceof ScopeImpl.ValidationException) {
                        return TaskProgress.failure(new FormViewModel.ServerError<>(
                                state, formError(((ScopeImpl.ValidationException) th).getError(), dependencies.resources)));
                    } else throw new RuntimeException(th);
                })
                .observeOn(dependencies.mainThread);
    }

    /**
     * With no server errors the result is Error.UNKNOWN.
     */
    private static Error formError(com.solletix.core.jsonmodels.Account error, Resources resources) {
        if (error.get_errors() == null || error.get_errors().isEmpty()) {
            return Error.UNKNOWN;
        }

        Map<String, ValidationError> errorMap = new HashMap<>();

        for (Server_validation_error e : error.get_errors()) {
            // The first "general" error with a non-empty message is returned alone, and any field
            // errors already collected are dropped.
            if (e.getCode().toString().equals("general") && e.getMessage() != null && !e.getMessage().isEmpty()) {
                return new Error(e.getMessage());
            } else {
                // Errors without a field are skipped. If every error lacks one, the result is a
                // VALIDATION error with an empty map.
                if (e.getField() != null) {
                    // Keeps only the segment after the first dot, so "account.city" becomes "city"
                    // and "a.b.c" becomes "b".
                    String field = e.getField().contains(".") ? e.getField().split("\\.")[1] : e.getField();
                    String localizedField = Form.KEYS.Companion.parseServerFields(field);

                    ValidationError err = new ValidationError.ServerSideValidationError(e.getMessage(), e.getSuggestion());

                    // When several errors map to the same key, the last one wins.
                    errorMap.put(localizedField, err);
                }
            }
        }
        return new Error(Error.Type.VALIDATION, errorMap);
    }


    /**
     * Reads the first effective account and its first stored info. withLatestFrom pairs it with
     * the latest countries, so info that arrives before any countries value produces no model.
     */
    private static Observable<AccountEditForm.FormModel> initialFormModel(AccountEditViewModel.Dependencies dependencies,
                                                                          Observable<Countries> countries) {
        return RxJavaInterop.toV3Observable(dependencies.accountManager.effectiveAccount()
                        .first()
                        .switchMap(account -> dependencies.accountManager.getStore().getAccountInfo(account.getId()).first())
                ).withLatestFrom(countries, (accountInfo, countryList) ->
                        new AccountEditForm.FormModel(accountInfo.getValueOrNull(), countryList, Locale.getDefault().getCountry()));
    }

    /**
     * Back clicks on an edited form become a request for the discard dialog. The dialog's positive
     * result then feeds exitConfirmations.
     */
    public Observable<ConfirmationDialogRequest> onShowConfirmationDialog() {

        return backClicks
                .withLatestFrom(wasAccountEdited, com.solletix.core.library.util.Tuple::create)
                .filter(t -> t.second)
                .map(t -> new ConfirmationDialogRequest(
                        new ConfirmationDialogViewModel.Settings(R.string.accounts_edit_discard_title, R.string.accounts_edit_discard_description, R.string.accounts_edit_discard_no, R.string.accounts_edit_discard_yes, true)
                ));
    }

    private Observable<Optional<Form<AccountEditForm.FormModel>.State>> editedStates() {
        final Observable<Form<AccountEditForm.FormModel>.State> states = formViewModel.getFormState();
        // The baseline is the first state in which every field id has a raw value. Each state is
        // compared to it: equal raw values give empty, and any difference gives that state. Typing
        // a change and then undoing it counts as unedited again.
        return Observable.combineLatest(
                states.filter(state -> state.getForm().getAllFieldIds().size() == state.getRawValues().size()).firstElement().toObservable(),
                states,
                (initial, s) -> Objects.equals(initial.getRawValues(), s.getRawValues()) ? Optional.empty() : Optional.of(s)
        );
    }

    private Observable<Boolean> wasEdited() {
        // Reports false until the baseline exists, so a back press made before then leaves at
        // once.
        return editedStates()
                .map(Optional::isPresent)
                .startWithItem(false);
    }

    /**
     * Always consumes the press and returns true; whether to leave is decided by the back-click
     * streams.
     */
    public boolean onInterceptBackPressed() {
        hardwareBackClicks.onNext(Unit.INSTANCE);
        return true;
    }

    /**
     * Date picker dialogs come straight from the bound host view.
     */
    public Observable<DialogFragment> getDialogs() {
        return getBindings().view.datePickerOpenRequests();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCreate(Fragment fragment, Bundle savedInstanceState) {

    }

    @Override
    public void onPause() {

    }

    /**
     * Constructing this object loads the extensions into the extension point, so they are in place
     * before any form or component callback reaches it.
     */
    public static class Dependencies {
        private final Resources resources;
        private final AccountManager accountManager;
        private final Scheduler mainThread;
        private final CountriesApiController countriesController;
        private final StorefrontApiController storefrontController;
        private final AccountEditFormExtensionPoint extensionPoint;
        private final AnalyticsTracker analyticsTracker;

        @Inject
        public Dependencies(Resources resources, AccountManager accountManager, @Named("mainThread") Scheduler mainThread,
                            CountriesApiController countriesController, StorefrontApiController storefrontController,
                            AccountEditFormExtensionPoint extensionPoint,
                            ExtensionManager<AccountEditFormExtensionPoint, AccountEditFormExtension> extensionManager,
                            AnalyticsTracker analyticsTracker) {
            this.resources = resources;
            this.accountManager = accountManager;
            this.mainThread = mainThread;
            this.countriesController = countriesController;
            this.storefrontController = storefrontController;
            this.extensionPoint = extensionPoint;
            this.analyticsTracker = analyticsTracker;
            // The extension manager is used only here and is not kept as a field.
            extensionManager.loadExtensions(extensionPoint);
        }
    }

    /**
     * Adds the exit-dialog and mounted-component streams to the host view and toolbar clicks in
     * the base bindings.
     */
    public static class Bindings extends FormComponentViewModel.Bindings {
        private final Observable<ConfirmationDialogViewModel> exitConfirmationVM;
        /**
         * Only its first emission is used, in fieldValueChanges.
         */
        private final Observable<AccountEditComponent> mountedComponent;

        public Bindings(FormComponentHostView<?> h,
                        Observable<ConfirmationDialogViewModel> exitConfirmationVM,
                        Observable<Object> toolbarNavigationItemClicks,
                        Observable<AccountEditComponent> mountedComponent) {
            super(h, toolbarNavigationItemClicks);
            this.exitConfirmationVM = exitConfirmationVM;
            this.mountedComponent = mountedComponent;
        }
    }
}
