/*
 * Drives a storefront picker screen. It loads the storefront list and flattens it into one
 * selectable row per storefront country, plus a leading fallback row when the response names one.
 * Row taps, the done button and a confirmation dialog become preference writes and navigation
 * requests. Each time a list arrives through `collectionChanges`, the rows are rebuilt and an
 * initial selection and scroll position are pushed into two behavior subjects. Row taps and that
 * initial selection feed one selection stream, which unmarks the previous row and marks the new
 * one; the done and confirmation streams read its latest value.
 */
package com.solletix.core.viewmodels;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.solletix.core.R;
import com.solletix.core.jsonmodels.Storefront_;
import com.solletix.core.jsonmodels.Storefronts;
import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.api.ApiService;
import com.solletix.core.library.deeplinks.DeeplinkUri;
import com.solletix.core.library.preferences.Preferences;
import com.solletix.core.library.reactive.helpers.collection.CollectionChangeEvent;
import com.solletix.core.library.reactive.helpers.collection.SomethingChangedEvent;
import com.solletix.core.library.reactive3.helpers.WithPrevious;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.StorefrontApiController;
import com.solletix.core.library.util.F;
import com.solletix.core.library.util.Tuple;
import com.solletix.core.models.accounts.Account;
import com.solletix.core.models.settings.Storefront;
import com.solletix.core.viewmodels.base.BaseViewModel;
import com.solletix.core.viewmodels.base.CollectionViewModel;
import com.solletix.core.viewmodels.base.FragmentViewModel;
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.ConfirmationDialogRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.RelaunchNavigationRequest;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class StorefrontPickerViewModel extends BaseViewModel<StorefrontPickerViewModel.Dependencies, Unit, StorefrontPickerViewModel.Bindings> implements CollectionViewModel<StorefrontItemViewModel>, FragmentViewModel {

    /**
     * Shared storefront request. `replay(1).refCount()` gives every subscriber the latest response
     * while at least one stays subscribed. Once all of them unsubscribe, the request is disposed
     * and the next subscriber fetches again.
     */
    private final Observable<Storefronts> storefronts;
    /**
     * Behavior subject, so a subscriber arriving after the rows are built still receives the most
     * recent initial selection. Each rebuild can push a newer one.
     */
    private BehaviorSubject<StorefrontItemViewModel> initialSelection;
    /**
     * Row order matches adapter positions: the fallback row is at index 0 when present, then one
     * row per country of each storefront in response order. For storefronts A [x, y] and B [z]
     * plus a fallback, the list is fallback, A/x, A/y, B/z.
     */
    private List<StorefrontItemViewModel> viewModels = new ArrayList<>();
    private Dependencies dependencies;
    private Bindings bindings;
    private Observable<Account> account;
    /**
     * The same relaunch target is used for the guest path and for confirmed dialogs: a VIEW intent
     * on the settings deep link.
     */
    private RelaunchNavigationRequest relaunchNavigationRequest = new RelaunchNavigationRequest(new Intent().setAction(Intent.ACTION_VIEW).setData(DeeplinkUri.Settings.uri()));
    private static final String TAG = "storefront";
    /**
     * Behavior subject holding the adapter position of the initial selection, read once by
     * `scrollToSelectedItem`.
     */
    private BehaviorSubject<Integer> initialPosition;
    private final Observable<Object> dialogConfirmations;
    private final Observable<NavigationRequest> doneClick;
    private Observable<StorefrontItemViewModel> selectedVM;

    /**
     * Inputs from the view. `itemClick` carries row positions that are resolved against
     * `viewModels` at tap time, so a position must refer to the list as currently built.
     */
    public static class Bindings {

        private final Observable<Object> toolbarNavigationItemClicks;
        private final Observable<Unit> doneButtonClick;
        private final Observable<Integer> itemClick;
        private final Observable<ConfirmationDialogViewModel> confirmationVM;

        public Bindings(Observable<Object> toolbarNavigationItemClicks,
                        Observable<Integer> itemClick,
                        Observable<Unit> doneButtonClick,
                        Observable<ConfirmationDialogViewModel> confirmationVM) {

            this.toolbarNavigationItemClicks = toolbarNavigationItemClicks;
            this.doneButtonClick = doneButtonClick;
            this.itemClick = itemClick;
            this.confirmationVM = confirmationVM;
        }
    }


    /**
     * Services used to fetch storefronts, read and log out the account, look up the current
     * storefront and persist the user's choice.
     */
    public static class Dependencies {

        private final AccountManager accountManager;
        private final StorefrontApiController storefrontApiController;
        private final ApiService apiService;
        private final Preferences androidPreferences;
        private final Resources resources;

        public Dependencies(StorefrontApiController storefrontApiController,
                            ApiService apiService,
                            Preferences preferences,
                            AccountManager accountManager,
                            Resources resources) {

            this.accountManager = accountManager;
            this.storefrontApiController = storefrontApiController;
            this.apiService = apiService;
            this.androidPreferences = preferences;
            this.resources = resources;
        }
    }

    public StorefrontPickerViewModel(Dependencies dependencies,
                                     Unit model,
                                     Bindings bindings,
                                     Function1<? super Disposable, Unit> requests) {
        super(dependencies, model, bindings);
        this.dependencies = dependencies;
        this.bindings = bindings;
        // Observed on the Android main thread, so the row rebuild done in `collectionChanges` runs
        // there.
        this.storefronts = RxJavaInterop.toV3Observable(dependencies.apiService.global.getStorefronts())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn((err) -> {
                    Storefronts empty = new Storefronts();
                    empty.setStorefronts(Collections.emptyList());
                    return empty;
                })
                .replay(1)
                .refCount();
        this.account = RxJavaInterop.toV3Observable(dependencies.accountManager.effectiveAccount());
        initialSelection = BehaviorSubject.create();
        initialPosition = BehaviorSubject.create();

        // `WithPrevious` pairs each selection with the one before it, so the previous row can be
        // unselected before the new one is selected. Tap positions are looked up in the current
        // `viewModels` list when the tap arrives.
        selectedVM = Observable.merge(bindings.itemClick.map(this::getObject), initialSelection)
                .lift(new WithPrevious<>())
                .doOnNext(item -> {
                    F.ifSome(item.first, it -> it.setSelected(false));
                    item.second.setSelected(true);
                })
                .map(tuple -> tuple.second);

        // `switchMap` reacts only to the most recent dialog view model, and `filter` keeps only
        // positive results. A confirmation that arrives before any selection exists is dropped by
        // `withLatestFrom`.
        dialogConfirmations = bindings.confirmationVM
                .switchMap(vm -> RxJavaInterop.toV3Observable(vm.onResult()))
                .filter(it -> it)
                .withLatestFrom(selectedVM, (it, vm) -> vm)
                .doOnNext(vm -> {
                    // Only the first effective account is taken and logged out by id, then the
                    // selected storefront is saved. `navigationRequests` maps this emission to the
                    // relaunch request.
                    dependencies.accountManager.effectiveAccount()
                            .take(1)
                            .subscribe(account -> dependencies.accountManager.logout(account.getId()));
                    updateLocale(vm);
                })
                .cast(Object.class);

        // Done clicks are dropped until both a selection and an account have been emitted, because
        // `withLatestFrom` needs a latest value from each.
        doneClick = bindings.doneButtonClick
                .withLatestFrom(selectedVM, (it, vm) -> vm)
                .withLatestFrom(account, Tuple::new)
                .map(pair -> {
                    StorefrontItemViewModel storefrontItemVM = pair.first;
                    Account account = pair.second;
                    // A valid, non-guest account cannot switch storefront directly. A different
                    // storefront yields a confirmation dialog request, and nothing is saved until
                    // it is confirmed. Picking the current storefront saves the row, whose country
                    // may differ, and goes back.
                    if (account.isValid() && !account.isGuest()) {
                        // `getCurrentStorefront` must return a value here; otherwise
                        // `requireNonNull` throws and the error ends this stream.
                        if (Objects.equals(storefrontItemVM.getId(), Objects.requireNonNull(dependencies.storefrontApiController.getCurrentStorefront()).getIdentifier())) {
                            updateLocale(storefrontItemVM);
                            return BackRequest.INSTANCE;
                        } else {
                            return new ConfirmationDialogRequest(new ConfirmationDialogViewModel.Settings(null,
                                    R.string.AccountSettingsView_Storefronts_NewAccountRequiredTitle,
                                    R.string.AccountSettingsView_Storefronts_NewAccountRequiredMessageFormat,
                                    R.string.General_Cancel, R.string.General_Continue,
                                    false, true));
                        }
                    } else {
                        // Guest or invalid accounts save the choice immediately. A different
                        // storefront needs a relaunch into settings rather than a plain back.
                        if (Objects.equals(storefrontItemVM.getId(), Objects.requireNonNull(dependencies.storefrontApiController.getCurrentStorefront()).getIdentifier())) {
                            updateLocale(storefrontItemVM);
                            return BackRequest.INSTANCE;
                        } else {
                            updateLocale(storefrontItemVM);
                            return relaunchNavigationRequest;
                        }
                    }
                })
                .share();
    }

    private void updateLocale(StorefrontItemViewModel storefrontItemVM) {
        updateStorefrontInPreferences(storefrontItemVM);
    }

    public void updateStorefrontInPreferences(StorefrontItemViewModel storefrontItemVM) {
        // Both keys are cleared first. A row without a storefront therefore leaves both null, and
        // a fallback row leaves the country null.
        dependencies.androidPreferences.putString("key_storefront", null);
        dependencies.androidPreferences.putString("key_storefront_country", null);
        dependencies.androidPreferences.putBoolean("key_storefront_selected", true);
        if (storefrontItemVM.getStorefront() != null) {
            dependencies.androidPreferences.putString("key_storefront", storefrontItemVM.getStorefront().getId());
            if (storefrontItemVM.getStorefront().getCountries() != null) {
                // The row's country index picks the saved country. For a row built at index 1 of
                // countries [x, y], "y" is saved.
                dependencies.androidPreferences.putString("key_storefront_country", storefrontItemVM.getStorefront().getCountries().get(storefrontItemVM.getCountryIndex()));
                dependencies.androidPreferences.putBoolean("key_storefront_other_selected", false);
            } else if (storefrontItemVM.getFallbackId() != null) {
                dependencies.androidPreferences.putBoolean("key_storefront_other_selected", true);
            }
        }
    }

    /**
     * Emits only the confirmation requests from the done stream. Every other done result goes out
     * through `navigationRequests`.
     */
    public Observable<NavigationRequest> onShowConfirmationDialog() {
        return doneClick.filter(it -> it instanceof ConfirmationDialogRequest);
    }

    private void createStorefrontItemViewModels(Storefronts storefronts) {
        // Runs on every storefront emission, so the rows are rebuilt from scratch as new objects.
        viewModels.clear();
        Storefront currentStorefront = dependencies.storefrontApiController.getCurrentStorefront();
        String storefrontCountryPref = dependencies.androidPreferences.getString("key_storefront_country");
        String storefrontPreference = dependencies.androidPreferences.getString("key_storefront");
        // The fallback is compared as a string against storefront ids. Its language is taken from
        // the storefront with the same id.
        String fallbackId = storefronts.getFallback() == null ? null : String.valueOf(storefronts.getFallback());
        String language = null;
        Boolean otherSelected = dependencies.androidPreferences.getBoolean("key_storefront_other_selected", false);
        for (Storefront_ storefront_ : storefronts.getStorefronts()) {
            if (storefront_.getId().equals(fallbackId)) {
                language = storefront_.getLanguage();
            }
            for (int i = 0; i < storefront_.getCountries().size(); ++i) {
                StorefrontItemViewModel storefrontItemViewModel = new StorefrontItemViewModel(storefront_, i);
                // A country row becomes the initial selection only when its id equals the current
                // storefront's identifier. Its country must also equal the value `F.elvis` gives
                // for the saved country and the configured country.
                if (Objects.equals(storefrontItemViewModel.getId(), currentStorefront.getIdentifier())
                        && storefront_.getCountries().get(i).equals(F.elvis(storefrontCountryPref, currentStorefront.getConfiguration().getCountry()))) {
                    // The fallback row is inserted at index 0 afterwards, so the position is
                    // shifted by one when a fallback exists. With a fallback and three rows
                    // already added, a match lands at position 4.
                    initialPosition.onNext(viewModels.size() + (fallbackId != null ? 1 : 0));
                    initialSelection.onNext(storefrontItemViewModel);
                }
                viewModels.add(storefrontItemViewModel);
            }
        }

        if (fallbackId != null) {
            StorefrontItemViewModel storefrontItemViewModel = new StorefrontItemViewModel(fallbackId, viewModels.size());
            Storefront_ fallbackStorefront = new Storefront_();
            fallbackStorefront.setId(String.valueOf(storefronts.getFallback()));
            fallbackStorefront.setLanguage(language);
            storefrontItemViewModel.setStorefront(fallbackStorefront);
            storefrontItemViewModel.setFallbackId(String.valueOf(storefronts.getFallback()));
            // The fallback row is chosen when the saved storefront is the fallback and the other
            // flag is set, or when no storefront has been saved. It is pushed after the loop, so
            // it replaces any country match in both behavior subjects.
            if ((storefrontItemViewModel.getId().equals(storefrontPreference) && otherSelected) || storefrontPreference == null) {
                initialPosition.onNext(0);
                initialSelection.onNext(storefrontItemViewModel);
            }
            viewModels.add(0, storefrontItemViewModel);
        }
    }

    public Observable<Integer> scrollToSelectedItem() {
        // Takes only the first collection change and pairs it with the latest initial position.
        // The rebuild that pushes `initialPosition` runs in `doOnNext` before the change event
        // reaches `withLatestFrom`, so the position is usually present. If no row matched, nothing
        // is emitted.
        return RxJavaInterop.toV3Observable(collectionChanges())
                .firstElement()
                .toObservable()
                .withLatestFrom(initialPosition, (event, index) -> index);
    }

    @Override
    public int getObjectCount() {
        return this.viewModels.size();
    }

    @Override
    public StorefrontItemViewModel getObject(int position) {
        return this.viewModels.get(position);
    }

    @Override
    public rx.Observable<CollectionChangeEvent> collectionChanges() {
        // Every storefront list (after the rows are rebuilt) and every row tap emits a generic
        // change event. The view thus redraws for new data and for changed selection flags. DROP
        // discards events the RxJava 1 consumer cannot take yet.
        return RxJavaInterop.toV1Observable(Observable.merge(
                storefronts.doOnNext(storefronts -> this.createStorefrontItemViewModels(storefronts)),
                this.bindings.itemClick)
                .map((a) -> SomethingChangedEvent.INSTANCE), BackpressureStrategy.DROP);
    }

    @Override
    public Dependencies getDependencies() {
        return this.dependencies;
    }

    @Override
    public Bindings getBindings() {
        return this.bindings;
    }

    @Override
    public Unit unbind() {
        return Unit.INSTANCE;
    }


    @Override
    public rx.Observable<NavigationRequest> navigationRequests() {
        // Toolbar navigation always goes back, and a positive dialog result relaunches into
        // settings. Done results pass through except confirmation requests, which
        // `onShowConfirmationDialog` emits instead.
        return RxJavaInterop.toV1Observable(Observable.merge(
                bindings.toolbarNavigationItemClicks.map(item -> BackRequest.INSTANCE),
                dialogConfirmations.map(confirmation -> relaunchNavigationRequest),
                doneClick.filter(request -> !(request instanceof ConfirmationDialogRequest))
        ), BackpressureStrategy.DROP);
    }

    /**
     * Lifecycle callbacks do no work; everything happens through subscriptions to the streams
     * built in the constructor.
     */
    @Override
    public void onCreate(Fragment fragment, Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
