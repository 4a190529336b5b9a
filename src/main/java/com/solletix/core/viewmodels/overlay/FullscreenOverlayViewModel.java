/*
 * Drives a fullscreen overlay for loading, failure, no connection, maintenance and forced update
 * from a single state value. setState pushes into a BehaviorSubject that starts at EMPTY, and the
 * constructor turns it into one shared stream of stage-tagged changes. The display getters map the
 * did-change stage of that stream, and layoutWillChange exposes the will-change stage. bind must
 * run before getCustomerCardSubtitle, isCustomerCardVisible and navigationRequests, because it
 * sets the click and account streams they read. A nested customer card view model is fed the last
 * used account's membership barcode.
 */
package com.solletix.core.viewmodels.overlay;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.solletix.core.R;
import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.reactive.helpers.WithIndex;
import com.solletix.core.library.reactive3.helpers.O;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.StoreTheme;
import com.solletix.core.library.util.BrandedMediaManager;
import com.solletix.core.library.util.Tuple;
import com.solletix.core.models.accounts.Account;
import com.solletix.core.util.CrashReporter;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.accounts.CustomerCardViewModel;
import com.solletix.core.viewmodels.base.FragmentViewModel;
import com.solletix.core.viewmodels.helpers.Change;
import com.solletix.core.viewmodels.helpers.navigationrequests.IntentNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.core.BackpressureStrategy;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class FullscreenOverlayViewModel implements FragmentViewModel {

    /**
     * Immutable overlay state. Every kind except MAINTENANCE_MODE has a shared constant;
     * maintenance states are made per message by createMaintenanceMode.
     */
    public static class State {

        public static final State EMPTY = new State(Kind.EMPTY, null, null);
        public static final State LOADING = new State(Kind.LOADING, null, null);
        public static final State LOADING_FAILED = new State(Kind.LOADING_FAILED, null, null);
        public static final State NO_INTERNET = new State(Kind.NO_INTERNET, null, null);
        public static final State FORCED_UPDATE = new State(Kind.FORCED_UPDATE, null, null);

        public enum Kind {
            EMPTY,
            LOADING,
            LOADING_FAILED,
            NO_INTERNET,
            MAINTENANCE_MODE,
            FORCED_UPDATE
        }

        public final Kind kind;
        public final String maintenanceTitle;
        public final String maintenanceMessage;

        public static State createMaintenanceMode(String title, String message) {
            return new State(Kind.MAINTENANCE_MODE, title, message);
        }

        private State(Kind kind, String maintenanceTitle, String maintenanceMessage) {
            this.kind = kind;
            this.maintenanceTitle = maintenanceTitle;
            this.maintenanceMessage = maintenanceMessage;
        }

        /**
         * Value equality over kind, title and message lets distinctUntilChanged drop repeated
         * states. Two maintenance states with the same texts count as one, but a changed message
         * is emitted again.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            State state = (State) o;
            return java.util.Objects.equals(kind, state.kind) &&
                    java.util.Objects.equals(maintenanceTitle, state.maintenanceTitle) &&
                    java.util.Objects.equals(maintenanceMessage, state.maintenanceMessage);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(kind, maintenanceTitle, maintenanceMessage);
        }

        @Override
        public String toString() {
            return kind.name();
        }
    }

    /**
     * Pairs a state change with a stage so views can prepare a layout before the new state is
     * applied. An animated change is sent as WILL then DID; an unanimated one is sent only as DID.
     */
    public class StateChange extends Change<State> {

        public static final int STAGE_WILL_CHANGE = 0;
        public static final int STAGE_DID_CHANGE = 1;

        public final int stage;

        public StateChange(Change<State> c, int stage) {
            this(c.value, c.animated, stage);
        }

        public StateChange(State value, boolean animated, int stage) {
            super(value, animated);
            this.stage = stage;
        }
    }

    private final Resources resources;
    private final String packageName;
    private final AccountManager accountManager;
    private final BrandedMediaManager brandedMediaManager;

    private final Observable<StateChange> stateChanges;
    private BehaviorSubject<State> state;

    private Observable<Object> actionButtonClicks;

    private Observable<Account> lastUsedAccount;

    private final CustomerCardViewModel cardVM;

    @Inject
    public FullscreenOverlayViewModel(Resources resources, @Named("packageName") String packageName, @Named("computation") Scheduler backgroundScheduler, @Named("mainThread") Scheduler mainThreadScheduler, AccountManager accountManager, CrashReporter crashReporter, StoreTheme storeTheme, BrandedMediaManager brandedMediaManager) {
        this.resources = resources;
        this.packageName = packageName;
        this.accountManager = accountManager;
        this.brandedMediaManager = brandedMediaManager;
        state = BehaviorSubject.create(State.EMPTY);
        // distinctUntilChanged drops equal states, and WithIndex pairs each value with its
        // position, so only index 0 (normally the seeded EMPTY) is unanimated. concatMap then
        // expands each change into its stage events in order. replay(1).refCount() shares one
        // upstream among subscribers and gives a late subscriber only the last StateChange.
        // Example: setState(LOADING) after creation yields DID(EMPTY, false), then WILL(LOADING,
        // true) and DID(LOADING, true).
        stateChanges = state
                .distinctUntilChanged()
                .doOnNext(state -> Log.d("HS", "Overlay: Going to state: " + state.kind.toString()))
                .lift(new WithIndex<>())
                .map(pair -> new Change<>(
                        pair.second,
                        pair.first != 0 /* do not animate the first value*/
                ))
                .concatMap(change -> {
                    if (change.animated) {
                        return Observable.just(
                                new StateChange(change, StateChange.STAGE_WILL_CHANGE),
                                new StateChange(change, StateChange.STAGE_DID_CHANGE)
                        );
                    } else {
                        return Observable.just(
                                new StateChange(change, StateChange.STAGE_DID_CHANGE)
                        );
                    }
                })
                .replay(1)
                .refCount();

        // The card view model uses RxJava 3, so the injected RxJava 1 schedulers are converted
        // before being passed on.
        cardVM = new CustomerCardViewModel(
                resources,
                storeTheme,
                crashReporter,
                RxJavaInterop.toV3Scheduler(backgroundScheduler),
                RxJavaInterop.toV3Scheduler(mainThreadScheduler)
        );
    }

    @Override
    public void onCreate(Fragment fragment, Bundle savedInstanceState) {
    }

    public void setState(State state) {
        this.state.onNext(state);
    }

    /**
     * actionButtonClicks and lastUsedAccount are null before this call and again after the
     * returned subscription is unsubscribed; the getters that read them need an active binding.
     * The account stream is deduplicated and replayed, so the card binding and later getters share
     * one upstream subscription while any of them is subscribed.
     */
    public Subscription bind(Observable<Object> actionButtonClicks) {
        CompositeSubscription subscription = new CompositeSubscription();
        this.actionButtonClicks = actionButtonClicks;
        this.lastUsedAccount = accountManager.getLastUsedAccount()
                .distinctUntilChanged()
                .replay(1)
                .refCount();

        subscription.add(
                RxJavaInterop.toV1Subscription(
                        cardVM.bind(
                                O.nullableToOptional(
                                        getBarcodeString(lastUsedAccount)
                                )
                        )
                )
        );

        // Runs on unsubscribe and clears the per-binding streams, so getters called afterwards no
        // longer see the old binding's sources.
        subscription.add(Subscriptions.create(() -> {
            this.actionButtonClicks = null;
            this.lastUsedAccount = null;
        }));
        return subscription;
    }

    public String getCustomerCardTitle() {
        return resources.getString(R.string.fullscreen_overlay_loyalty_card_title);
    }

    /**
     * switchMap drops the lookup for the previous account when a new one arrives. A null account
     * yields no subtitle, and absent account info is filtered out, so every emission is a
     * formatted first name.
     */
    public Observable<String> getCustomerCardSubtitle() {
        return lastUsedAccount.switchMap(account -> {
            if (account == null) {
                return Observable.empty();
            } else {
                return accountManager.getStore().getAccountInfo(account.getId());
            }
        })
        .filter(Optional::isPresent)
        .map(account -> resources.getString(R.string.fullscreen_overlay_loyalty_card_subtitle, account.get().getFirstName()));
    }

    public CustomerCardViewModel getCustomerCardViewModel() {
        return cardVM;
    }

    /**
     * WILL stages exist only for animated changes, so every value emitted here is true. A late
     * subscriber gets nothing replayed, because the cached last item is normally a DID stage.
     */
    public Observable<Boolean> layoutWillChange() {
        return stateChanges
                .filter(state -> state.stage == StateChange.STAGE_WILL_CHANGE)
                .map(state -> state.animated);
    }

    private Observable<State> onDidChangeState() {
        return stateChanges
                .filter(state -> state.stage == StateChange.STAGE_DID_CHANGE)
                .map(state -> state.value);
    }

    /**
     * Both drawables are resolved once per call, not once per state. The brand icon is used for
     * every kind except NO_INTERNET.
     */
    public Observable<Drawable> getIcon() {
        Drawable icon = resources.getDrawable(
                R.string.asset_brand_logo_fullscreen,
                R.string.asset_brand_logo_large,
                R.string.asset_brand_logo
        );
        Drawable noInternetIcon = resources.getDrawable(
                R.string.asset_no_connection
        );

        return onDidChangeState()
                .map(state -> state.kind != State.Kind.NO_INTERNET ? icon : noInternetIcon);
    }

    /**
     * LATEST backpressure keeps only the newest image when the consumer lags. share() lets several
     * subscribers use one upstream subscription.
     */
    public Observable<Optional<Bitmap>> getSplashImage() {
        return RxJavaInterop.toV1Observable(brandedMediaManager.getSplashImage(), BackpressureStrategy.LATEST)
                .observeOn(AndroidSchedulers.mainThread())
                .share();
    }

    /**
     * EMPTY and LOADING map to null and are filtered out, so entering them emits no title and the
     * last text stays in place; isTitleVisible hides it instead. A maintenance state with a null
     * title is skipped the same way.
     */
    public Observable<String> getTitleText() {
        return onDidChangeState()
                .map(state -> {
                    switch (state.kind) {
                        case LOADING_FAILED:
                            return resources.getString(R.string.fullscreen_overlay_title_loading_failed);
                        case NO_INTERNET:
                            return resources.getString(R.string.fullscreen_overlay_title_no_internet);
                        case MAINTENANCE_MODE:
                            return state.maintenanceTitle;
                        case FORCED_UPDATE:
                            return resources.getString(R.string.fullscreen_overlay_title_forced_update);
                        default:
                            return null;
                    }
                })
                .filter(title -> title != null);
    }

    public Observable<String> getSubtitleText() {
        return onDidChangeState()
                .map(state -> {
                    switch (state.kind) {
                        case LOADING_FAILED:
                            return resources.getString(R.string.fullscreen_overlay_subtitle_loading_failed);
                        case NO_INTERNET:
                            return resources.getString(R.string.fullscreen_overlay_subtitle_no_internet);
                        case MAINTENANCE_MODE:
                            return state.maintenanceMessage;
                        case FORCED_UPDATE:
                            return resources.getString(R.string.fullscreen_overlay_subtitle_forced_update);
                        default:
                            return null;
                    }
                })
                .filter(title -> title != null);
    }

    /**
     * True for MAINTENANCE_MODE, FORCED_UPDATE and NO_INTERNET, but false for LOADING_FAILED even
     * though that state has texts.
     */
    public Observable<Boolean> isIconVisible() {
        return onDidChangeState()
                .map(state -> state.kind == State.Kind.MAINTENANCE_MODE ||
                        state.kind == State.Kind.FORCED_UPDATE ||
                        state.kind == State.Kind.NO_INTERNET);
    }

    public Observable<Boolean> isTitleVisible() {
        return onDidChangeState().map(state -> state.kind != State.Kind.LOADING && state.kind != State.Kind.EMPTY);
    }

    public Observable<Boolean> isSubtitleVisible() {
        return isTitleVisible();
    }

    public Observable<Boolean> isBackgroundVisible() {
        return onDidChangeState().map(state -> state.kind == State.Kind.LOADING);
    }

    /**
     * Emits false for FORCED_UPDATE as well as for LOADING and EMPTY.
     */
    public Observable<Boolean> shouldHideLaunchScreen() {
        return onDidChangeState().map(state -> state.kind == State.Kind.LOADING_FAILED ||
                state.kind == State.Kind.NO_INTERNET ||
                state.kind == State.Kind.MAINTENANCE_MODE
        );
    }

    public Observable<Boolean> isActionButtonVisible() {
        return onDidChangeState().map(state -> state.kind == State.Kind.FORCED_UPDATE);
    }

    /**
     * combineLatest waits for both a state and a barcode before emitting, then re-evaluates
     * whenever either changes. Example: NO_INTERNET with a non-null barcode gives true; the same
     * barcode under LOADING gives false.
     */
    public Observable<Boolean> isCustomerCardVisible() {
        return Observable.combineLatest(
                onDidChangeState(),
                getBarcodeString(lastUsedAccount),
                Tuple::create
        )
        .map(tuple -> tuple.first.kind == State.Kind.NO_INTERNET && tuple.second != null);
    }

    public Observable<String> getActionButtonText() {
        return Observable.just(resources.getString(R.string.fullscreen_overlay_action_button_text_forced_update));
    }

    /**
     * Every action button click becomes a store navigation request for the injected package name;
     * bind must have run first.
     */
    @Override
    public Observable<NavigationRequest> navigationRequests() {
        return actionButtonClicks.map($ -> IntentNavigationRequest.createPlayStoreRequest(packageName));
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {}

    /**
     * Maps each account to its membership barcode, which may be null; the card visibility check
     * depends on that null.
     */
    private static Observable<String> getBarcodeString(Observable<Account> account) {
        return account.map(Account::getMembershipBarcode);
    }

}
