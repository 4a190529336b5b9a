package com.solletix.core.viewmodels.accounts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.solletix.core.R;
import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.components.views.FormComponentHostView;
import com.solletix.core.library.reactive.helpers.TimedPlaceholder;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.CountriesApiController;
import com.solletix.core.library.stores.StoreConfiguration;
import com.solletix.core.library.stores.StoreTheme;
import com.solletix.core.library.util.BrandedMediaManager;
import com.solletix.core.library.util.F;
import com.solletix.core.library.util.TopLevelNavigationManager;
import com.solletix.core.library.util.Tuple;
import com.solletix.core.models.accounts.Account;
import com.solletix.core.models.accounts.AccountInfo;
import com.solletix.core.models.loyalty.LoyaltyInfo;
import com.solletix.core.util.CrashReporter;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.AvatarViewModel;
import com.solletix.core.viewmodels.helpers.navigationrequests.AccountCreationNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.AccountEditNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.ContentPagesNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.FavoritesNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.OrderHistoryOverviewNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.SettingsNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.StoreLocatorNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.WebComponentNavigationRequest;
import com.solletix.core.views.AccountsMainHeaderView;
import com.solletix.core.views.LoyaltyInfoView;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Backs the account tab: the header, the rows and navigation. Most streams depend on state set by
 * bind.
 */
public class AccountsMainViewModel implements AccountsViewModel, LoyaltyInfoView.LoyaltyInfoViewModel {
    private final Resources resources;
    private final AccountManager accountManager;
    private final Scheduler mainThread;
    private final CustomerCardViewModel customerCardViewModel;
    private final BrandedMediaManager brandedMediaManager;

    @Nullable private Observable<AccountsMainContentComponent> contentComponent;
    @Nullable private Observable<AccountsMainViewModel.State> sharedState;
    private final ContentPagesListViewModel contentPagesListViewModel;
    private final TopLevelNavigationManager topLevelNavigationManager;
    private final AnalyticsTracker analyticsTracker;
    private final AvatarViewModel.Factory avatarViewModelFactory;
    private AvatarViewModel avatarViewmodel;

    private final StoreConfiguration storeConfiguration;
    @Nullable
    private Observable<Object> backClicks;
    @Nullable
    private FormComponentHostView<?> view;
    private boolean isBeingPushed;

    /**
     * A PublishSubject does not replay, so results emitted before a subscriber attaches are lost.
     */
    private PublishSubject<Boolean> permissionResultSubject = PublishSubject.create();
    @Nullable
    private AccountsMainHeaderView.PermissionManager permissionManager;

    private final CountriesApiController countriesController;

    /**
     * Values emitted by headerOpenAnimationTriggers, in this order.
     */
    public static final int OPEN_ANIMATION_TRIGGER_PREPARE = 0;
    public static final int OPEN_ANIMATION_TRIGGER_EXECUTE = 1;

    /**
     * Nothing is subscribed here. Streams only start in bind.
     */
    @Inject
    public AccountsMainViewModel(
            Resources resources,
            AccountManager accountManager,
            @Named("computation") Scheduler computationScheduler,
            @Named("mainThread") Scheduler mainThreadScheduler,
            CrashReporter crashReporter,
            ContentPagesListViewModel contentPagesListViewModel,
            final StoreConfiguration storeConfiguration,
            StoreTheme storeTheme,
            CountriesApiController countriesController,
            AnalyticsTracker analyticsTracker,
            AvatarViewModel.Factory avatarViewModelFactory,
            TopLevelNavigationManager topLevelNavigationManager,
            BrandedMediaManager brandedMediaManager
    ) {
        // Built here rather than injected, and given both schedulers.
        this.customerCardViewModel = new CustomerCardViewModel(resources, storeTheme, crashReporter, computationScheduler, mainThreadScheduler);
        this.resources = resources;
        this.accountManager = accountManager;
        this.mainThread = mainThreadScheduler;
        this.contentPagesListViewModel = contentPagesListViewModel;
        this.storeConfiguration = storeConfiguration;
        this.countriesController = countriesController;
        this.analyticsTracker = analyticsTracker;
        this.avatarViewModelFactory = avatarViewModelFactory;
        this.topLevelNavigationManager = topLevelNavigationManager;
        this.brandedMediaManager = brandedMediaManager;
    }

    @NotNull
    @Override
    public rx.Observable<NavigationRequest> navigationRequests() {
        // Must be called only after bind, which sets view, sharedState, contentComponent and
        // backClicks. DROP discards requests the subscriber is not ready to take.
        return RxJavaInterop.toV1Observable(Observable.merge(Arrays.asList(
                AccountsMainContentComponent.yourAccountClicks(view)
                .withLatestFrom(sharedState, (o, s) -> s)
                .map(state -> {
                    if (state.isUserLoggedIn()) {
                        return AccountEditNavigationRequest.INSTANCE;
                    } else {
                        return AccountCreationNavigationRequest.Companion.getINSTANCE();
                    }
                }),
                AccountsMainContentComponent.favoritesClicks(view)
                        .map(__ -> FavoritesNavigationRequest.Companion.create(true)),
                AccountsMainContentComponent.storeLocatorClicks(view)
                        .map(__ -> new StoreLocatorNavigationRequest(resources.getString(R.string.store_locator_title), 2)),
                AccountsMainContentComponent.settingsClicks(view)
                        .map(__ -> SettingsNavigationRequest.Companion.getINSTANCE()),
                AccountsMainContentComponent.loyaltyVouchersClicks(view)
                .map(__ -> new WebComponentNavigationRequest("vouchers")),
                AccountsMainContentComponent.orderHistoryClicks(view)
                .map(__ -> {
                    if (storeConfiguration.buildSupportsFeatureNativeOrderHistory()) {
                        return OrderHistoryOverviewNavigationRequest.INSTANCE;
                    } else {
                        return new WebComponentNavigationRequest("orders");
                    }
                }),
                contentComponent.switchMap(
                        contentPagesSectionCellComponent ->
                                contentPagesSectionCellComponent.contentPageItemClicks(view)
                ).map(ContentPagesNavigationRequest::create),
                backClicks.map(__ -> BackRequest.INSTANCE)
        )), BackpressureStrategy.DROP);
    }

    /**
     * Must run before any getter that reads sharedState or contentComponent. Disposing the result
     * ends all subscriptions made here.
     */
    @SuppressLint("RestrictedApi")
    public Disposable bind(
            Context context,
            FormComponentHostView<?> view,
            boolean isBeingPushed,
            AccountsMainHeaderView.PermissionManager permissionManager,
            Observable<Object> backClicks)
    {
        this.backClicks = backClicks;
        this.view = view;
        this.isBeingPushed = isBeingPushed;
        this.permissionManager = permissionManager;

        // replay(1).refCount() gives all getters one upstream subscription, and late subscribers
        // get the last state at once. The upstream is released when the last subscriber leaves.
        sharedState = state()
                .observeOn(mainThread)
                .replay(1)
                .refCount();

        // Must come after sharedState is assigned, because getUserInitials and getEmail map over
        // sharedState.
        avatarViewmodel = avatarViewModelFactory.create(getUserInitials(), getEmail());

        contentComponent = Observable.combineLatest(
                getContentPagesSection(context),
                sharedState,
                (contentPagesSectionOptional, state) -> AccountsMainContentComponent.create(
                        resources,
                        state,
                        contentPagesSectionOptional.getValueOrNull(),
                        appVersion(context)
                )
        )
        .observeOn(mainThread)
        .replay(1)
        .refCount();

        CompositeDisposable disposables = new CompositeDisposable();

        // firstElement means only the first logout tap is handled per bind. The analytics event
        // fires before the guest check, so guests are tracked too, but a guest account is never
        // logged out.
        disposables.add(
                AccountsMainContentComponent.logoutClicks(view)
                        .firstElement()
                        .toObservable()
                        .doOnNext(o -> {
                            analyticsTracker.eventAccountLogoutButtonTapped();
                        })
                        .withLatestFrom(RxJavaInterop.toV3Observable(accountManager.effectiveAccount()), (o, account) -> account)
                        .subscribe(account -> {
                            if (!account.isGuest()) {
                                accountManager.logout(account.getId());
                                avatarViewmodel.getProfileImageManager().deleteProfileImage();
                            }
                        })
        );

        disposables.add(
                AccountsMainContentComponent.licensesClicks(view).subscribe(clicked -> {
                    // The title is set statically on the license activity, so it affects every
                    // later launch of it.
                    OssLicensesMenuActivity.setActivityTitle("Open Source Licenses");
                    context.startActivity(new Intent(context, OssLicensesMenuActivity.class));
                })
        );

        // pre-trigger country loading
        disposables.add(countriesController.getCountries(false).subscribe());

        // Runs on dispose. Afterwards getContentComponent returns null, and
        // refreshEffectiveAccount and headerOpenAnimationTriggers return empty until the next
        // bind.
        disposables.add(Disposable.fromAction(() -> {
            this.contentComponent = null;
            this.isBeingPushed = false;
            this.view = null;
        }));

        // The customer card is fed from the shared state, so its barcode follows account changes.
        disposables.add(customerCardViewModel.bind(
                sharedState.map(state -> F.optionalMap(state.account, account -> Optional.ofNullable(account.getMembershipBarcode())))
        ));

        return disposables;
    }

    /**
     * Returns "versionName (versionCode)", for example "3.2.1 (412)". Locale.US keeps the digits
     * ASCII on every device locale. Returns null if the package info cannot be read.
     */
    private String appVersion(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        if (pInfo != null) {
            return String.format(Locale.US, "%s (%d)", pInfo.versionName, pInfo.versionCode);
        } else {
            return null;
        }
    }

    public Observable<String> getTitle() {
        return sharedState.map(state -> {
            if(state.isAccountsFeatureEnabled()) {
                return resources.getString(R.string.accounts_main_title);
            } else {
                return resources.getString(R.string.content_pages_root_default_title);
            }
        });
    }

    public Observable<String> getUsername() {
        return sharedState.map(state -> {
            // Only null is checked, so an empty first name still gets the welcome text with the
            // name.
            if(state.accountInfo != null && state.accountInfo.getFirstName() != null) {
                return resources.getString(R.string.accounts_welcome, state.accountInfo.getFirstName());
            } else {
                return resources.getString(R.string.accounts_welcome_no_name);
            }
        });
    }

    public Observable<Optional<Bitmap>> getAccountHeaderImage() {
        return brandedMediaManager.getAccountHeaderImage().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both names must be non-empty, otherwise the result is "". For example, "anna" and "smith"
     * give "AS".
     */
    private Observable<String> getUserInitials() {
        return sharedState.map(state -> {
            if(state.accountInfo != null && StringUtils.isNotEmpty(state.accountInfo.getFirstName()) && StringUtils.isNotEmpty(state.accountInfo.getLastName())) {
                return String.format("%s%s", state.accountInfo.getFirstName().toUpperCase().charAt(0), state.accountInfo.getLastName().toUpperCase().charAt(0));
            } else {
                return "";
            }
        });
    }

    public Observable<String> getEmail() {
        return sharedState.map(state -> {
            // An empty string stands in for a missing email, so subscribers never receive null.
            if(state.accountInfo != null && state.accountInfo.getEmail() != null) {
                return state.accountInfo.getEmail();
            } else {
                return "";
            }
        });
    }

    @Override
    public Observable<LoyaltyInfo> getLoyaltyInfo() {
        // States without loyalty info emit nothing, so subscribers keep the last loyalty value
        // instead of being cleared.
        return sharedState.switchMap(state -> {
            if(state.loyaltyInfo != null) {
                return Observable.just(state.loyaltyInfo);
            } else {
                return Observable.empty();
            }
        });
    }

    public Observable<State> getState() {
        return sharedState;
    }

    public Observable<AccountsMainContentComponent> getContentComponent() {
        return contentComponent;
    }

    private Observable<Optional<ContentPagesTableSectionComponent>> getContentPagesSection(Context context) {
        return sharedState
            .map(state -> state.account.isValid() && !state.account.isGuest())
            .distinctUntilChanged()
            .switchMap(isStaff -> contentPagesListViewModel.getRootItem(context, isStaff))
            .map(rootItem -> ContentPagesTableSectionComponent.create(rootItem))
            .compose(new TimedPlaceholder<>(mainThread, 50, 1000, Optional.of(ContentPagesTableSectionComponent.createLoading())));
    }

    /**
     * Cold stream, so each call creates new upstream subscriptions. A new account or navigation
     * state cancels the pending account-info lookup through switchMap. accountInfo is null when
     * the store has no value.
     */
    public Observable<State> state() {
        return Observable.combineLatest(
                RxJavaInterop.toV3Observable(accountManager.effectiveAccount()),
                RxJavaInterop.toV3Observable(topLevelNavigationManager.getState()),
                Tuple::create
        ).distinctUntilChanged()
        .switchMap(p -> RxJavaInterop.toV3Observable(accountManager.getStore().getAccountInfo(p.first.getId())).map(a -> new State(
                storeConfiguration,
                p.first,
                a.getValueOrNull(),
                p.first.getLoyalty(),
                p.second.getShowFavoritesInAccountView(),
                p.second.getShowStoreLocatorInAccountView()
        )));
    }

    /**
     * Returns empty unless the current bind marked this screen as pushed.
     */
    public Observable<Account> refreshEffectiveAccount() {
        if (!isBeingPushed) {
            return Observable.empty();
        }
        return RxJavaInterop.toV3Observable(accountManager.refreshEffectiveAccount());
    }

    public CustomerCardViewModel getCustomerCardViewModel() {
        return customerCardViewModel;
    }

    public AvatarViewModel.Factory getAvatarViewModelFactory() {
        return avatarViewModelFactory;
    }

    /**
     * PREPARE is emitted at once and EXECUTE 500 ms later on the main thread scheduler. Nothing is
     * emitted unless this screen was bound as pushed.
     */
    @Override
    public Observable<Integer> headerOpenAnimationTriggers() {
        if (!isBeingPushed) {
            return Observable.empty();
        }
        return Observable.timer(500, TimeUnit.MILLISECONDS, mainThread)
                .map(__ -> OPEN_ANIMATION_TRIGGER_EXECUTE)
                .startWithItem(OPEN_ANIMATION_TRIGGER_PREPARE);
    }

    public AvatarViewModel getAvatarViewmodel() {
        return avatarViewmodel;
    }

    public PublishSubject<Boolean> getPermissionResultSubject() {
        return permissionResultSubject;
    }

    public AccountsMainHeaderView.PermissionManager getPermissionManager() {
        return permissionManager;
    }

    /**
     * Immutable snapshot of one account and navigation combination. The account must be non-null,
     * because several methods dereference it without a check. This is an inner class, so each
     * State holds its view model.
     */
    public class State {
        final boolean isAccountsFeatureEnabled;
        final boolean isLoyaltyFeatureEnabled;
        final boolean isLoyaltyVouchersFeatureEnabled;
        final boolean isLoyaltyPointsBalanceFeatureEnabled;
        final boolean showFavorites;
        final boolean showStoreLocator;
        final boolean isOrderHistoryFeatureEnabled;
        final Account account;
        final AccountInfo accountInfo;
        final LoyaltyInfo loyaltyInfo;

        public State(
                StoreConfiguration storeConfiguration,
                Account account,
                AccountInfo mAccountInfo,
                LoyaltyInfo mLoyaltyInfo,
                boolean showFavorites,
                boolean showStoreLocator
        ) {
            // All of these are booleans, so a swapped argument still compiles. Order history comes
            // before showFavorites here.
            this(
                    storeConfiguration.isAccountsFeatureEnabled(),
                    storeConfiguration.isLoyaltyFeatureEnabled(),
                    storeConfiguration.getLoyaltyConfiguration().isVouchersFeatureEnabled(),
                    storeConfiguration.getLoyaltyConfiguration().isPointsBalanceFeatureEnabled(),
                    storeConfiguration.isOrderHistoryFeatureEnabled(),
                    showFavorites,
                    showStoreLocator,
                    account,
                    mAccountInfo,
                    mLoyaltyInfo
            );
        }

        public State(
                boolean isAccountsFeatureEnabled,
                boolean isLoyaltyFeatureEnabled,
                boolean isLoyaltyVouchersFeatureEnabled,
                boolean isLoyaltyPointsBalanceFeatureEnabled,
                boolean isOrderHistoryFeatureEnabled,
                boolean showFavorites,
                boolean showStoreLocator,
                Account account,
                AccountInfo accountInfo,
                LoyaltyInfo loyaltyInfo
        ) {
            this.isAccountsFeatureEnabled = isAccountsFeatureEnabled;
            this.isLoyaltyFeatureEnabled = isLoyaltyFeatureEnabled;
            this.isLoyaltyVouchersFeatureEnabled = isLoyaltyVouchersFeatureEnabled;
            this.isLoyaltyPointsBalanceFeatureEnabled = isLoyaltyPointsBalanceFeatureEnabled;
            this.showFavorites = showFavorites;
            this.isOrderHistoryFeatureEnabled = isOrderHistoryFeatureEnabled;
            this.account = account;
            this.accountInfo = accountInfo;
            this.loyaltyInfo = loyaltyInfo;
            this.showStoreLocator = showStoreLocator;
        }

        public boolean isAccountsFeatureEnabled() {
            return isAccountsFeatureEnabled;
        }

        public boolean isUserLoggedIn() {
            return account.isValid() && !account.isGuest();
        }

        public boolean isLoyaltyFeatureEnabled() {
            return isLoyaltyFeatureEnabled;
        }

        public boolean hasUserLoyaltySubscription() {
            return loyaltyInfo != null;
        }

        public boolean showLoyaltyInfo() {
            return showPointsBalance() || showMembershipLevel();
        }

        public boolean showPointsBalance() {
            return loyaltyInfo != null && loyaltyInfo.getPointsBalance() != null;
        }

        public boolean showMembershipLevel() {
            return loyaltyInfo != null && loyaltyInfo.getMembershipLevel() != null;
        }

        public boolean showCustomerCard() {
            return account.isValid() && account.getMembershipBarcode() != null;
        }

        /**
         * Shown only when loyalty is enabled, the account has no loyalty info and the user is not
         * logged in.
         */
        public boolean showLoyaltyPromoBanner() {
            return isLoyaltyFeatureEnabled() && !hasUserLoyaltySubscription() && !isUserLoggedIn();
        }

        public boolean showVouchersRow() {
            return isLoyaltyFeatureEnabled() && isLoyaltyVouchersFeatureEnabled;
        }

        public boolean showFavoritesRow() {
            return showFavorites;
        }

        public boolean showStoreLocatorRow() {
            return showStoreLocator;
        }

        public boolean showOrderHistoryRow() {
            return account.isValid() && !account.isGuest() && isOrderHistoryFeatureEnabled;
        }

        public boolean showLogoutRow() {
            return account.isValid() && !account.isGuest();
        }

        /**
         * Logged-out users get 0. Logged-in users get 276 with a customer card, 244 with loyalty
         * enabled, and 176 otherwise.
         */
        public float getAppBarHeightDp() {
            if (isUserLoggedIn()) {
                if (showCustomerCard()) {
                    return 276;
                } else if (isLoyaltyFeatureEnabled()) {
                    return 224 + 20;
                } else {
                    return 156 + 20;
                }
            } else {
                return 0;
            }
        }
    }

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
