/*
 * Drives a web-based checkout screen. It builds a checkout session from the cart identifier in the
 * fragment arguments and hands that session to a strategy that runs the WebView. It then turns
 * strategy events, in-app browser events and completion-page events into UI streams and navigation
 * requests. The webView and in-app browser fields and the completion stream subject are filled by
 * bind and cleared when its Disposable is disposed. unsafeSession starts producing sessions only
 * when bind connects it, and session is its error-free view. Call bind before onShowInAppBrowser,
 * onShowCheckoutCompletion or navigationRequests, since they read the in-app browser stream that
 * bind stores.
 */
package com.solletix.core.viewmodels.checkout;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.solletix.core.R;
import com.solletix.core.fragments.InAppBrowserFragment;
import com.solletix.core.fragments.checkout.CheckoutCompletionFragment;
import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.cart.CartCoordinator;
import com.solletix.core.library.checkout.CheckoutCompletionReason;
import com.solletix.core.library.checkout.WebCheckoutInitiator;
import com.solletix.core.library.checkout.WebCheckoutSession;
import com.solletix.core.library.checkout.WebCheckoutStrategy;
import com.solletix.core.library.reactive3.helpers.Placeholder;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.StoreConfiguration;
import com.solletix.core.util.CrashReporter;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.ConfirmationDialogViewModel;
import com.solletix.core.viewmodels.InAppBrowserViewModel;
import com.solletix.core.viewmodels.base.FragmentViewModel;
import com.solletix.core.viewmodels.helpers.Change;
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.ConfirmationDialogRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.HomeRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.InAppBrowserRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.IntentNavigationRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.observables.ConnectableObservable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import kotlin.Unit;

import okhttp3.Request;

public class WebCheckoutViewModel implements FragmentViewModel {
    /**
     * These keys are written by bundle and read back by the constructor.
     */
    static final String VERSION_HASH_KEY = "version_hash";
    static final String CART_IDENTIFIER_KEY = "cart_identifier";

    private final AnalyticsTracker analyticsTracker;
    private final Scheduler mainThreadScheduler;
    private final CrashReporter crashReporter;
    private final StoreConfiguration storeConfiguration;
    private final WebCheckoutStrategy<? extends WebCheckoutSession> strategy;
    /**
     * Errors are turned into completion, so subscribers that join on this stream, such as the
     * click handlers and withLatestFrom, never see the failure.
     */
    private final Observable<? extends WebCheckoutSession> session;
    /**
     * Replays the latest session and lets errors through. navigationRequests relies on those
     * errors to show the failure dialog. Nothing is produced until bind connects it.
     */
    private final ConnectableObservable<? extends WebCheckoutSession> unsafeSession;
    public final WebCheckoutToolbarViewModel toolbarViewModel;
    private Resources resources;

    /**
     * Holds a value only between bind and disposal. The navigation button clicks read it at click
     * time.
     */
    private WebView webView;
    private Observable<Optional<InAppBrowserViewModel>> inAppBrowserViewModel;
    /**
     * Holds one stream per bind, so switchOnNext follows the newest completion-page stream and
     * falls silent when bind's disposal pushes an empty stream. Before the first bind it holds
     * nothing, so completion-derived streams wait.
     */
    private BehaviorSubject<Observable<Optional<CheckoutCompletionViewModel>>> completionViewModelSubject;

    public static class Factory {
        private final WebCheckoutInitiator.Factory initiatorFactory;
        private final CartCoordinator.Factory cartCoordinatorFactory;
        private final WebCheckoutToolbarViewModel.Factory toolbarViewModelFactory;
        private final Resources resources;
        private final AnalyticsTracker analyticsTracker;
        private final Scheduler mainThreadScheduler;
        private final CrashReporter crashReporter;
        private final StoreConfiguration storeConfiguration;

        @Inject
        public Factory(WebCheckoutInitiator.Factory initiatorFactory,
                       CartCoordinator.Factory cartCoordinatorFactory,
                       WebCheckoutToolbarViewModel.Factory toolbarViewModelFactory,
                       Resources resources,
                       AnalyticsTracker analyticsTracker,
                       @Named("mainThread") Scheduler mainThreadScheduler,
                       CrashReporter crashReporter,
                       StoreConfiguration storeConfiguration) {
            this.initiatorFactory = initiatorFactory;
            this.cartCoordinatorFactory = cartCoordinatorFactory;
            this.toolbarViewModelFactory = toolbarViewModelFactory;
            this.resources = resources;
            this.analyticsTracker = analyticsTracker;
            this.mainThreadScheduler = mainThreadScheduler;
            this.crashReporter = crashReporter;
            this.storeConfiguration = storeConfiguration;
        }

        public WebCheckoutViewModel create(Bundle arguments) {
            return new WebCheckoutViewModel(initiatorFactory, cartCoordinatorFactory,
                    toolbarViewModelFactory, resources, analyticsTracker, mainThreadScheduler,
                    crashReporter, storeConfiguration, arguments);
        }
    }

    public WebCheckoutViewModel(WebCheckoutInitiator.Factory initiatorFactory,
                                CartCoordinator.Factory cartCoordinatorFactory,
                                WebCheckoutToolbarViewModel.Factory toolbarViewModelFactory,
                                Resources resources,
                                AnalyticsTracker analyticsTracker,
                                Scheduler mainThreadScheduler,
                                CrashReporter crashReporter,
                                StoreConfiguration storeConfiguration,
                                Bundle arguments) {
        this.resources = resources;
        this.analyticsTracker = analyticsTracker;
        this.mainThreadScheduler = mainThreadScheduler;
        this.crashReporter = crashReporter;
        this.storeConfiguration = storeConfiguration;

        // Bundle.getInt gives 0 when the key is absent.
        final int versionHash = arguments.getInt(WebCheckoutViewModel.VERSION_HASH_KEY);
        // This must exist before createSessionObservable runs below, because onRestartRequired
        // reads the subject while the session chain is assembled.
        completionViewModelSubject = BehaviorSubject.create();

        final Observable<WebCheckoutSession> failedSession =
                Observable.error(new IllegalStateException("Could not initialize checkout"));

        WebCheckoutStrategy strategy = null;
        // These are the fallbacks when no cart is found. The published session is never connected,
        // so it stays silent; the fallback unsafeSession delivers the error once it is connected.
        Observable<? extends WebCheckoutSession> session = failedSession.publish();
        ConnectableObservable<? extends WebCheckoutSession> unsafeSession = failedSession.publish();

        final String cartIdentifier = arguments.getString(WebCheckoutViewModel.CART_IDENTIFIER_KEY);
        if (cartIdentifier != null) {
            CartCoordinator cartCoordinator = cartCoordinatorFactory.create(cartIdentifier);
            // Both the cart identifier and the coordinator must be present, or strategy stays null
            // and the fallbacks above remain.
            if (cartCoordinator != null) {
                final WebCheckoutInitiator<? extends WebCheckoutSession> initiator =
                        initiatorFactory.create(cartCoordinator, versionHash);
                strategy = initiator.getStrategy();
                // replay(1) hands the current session to late subscribers, and each restart
                // replaces that value.
                unsafeSession = createSessionObservable(initiator).replay(1);
                // Subscribing here does not connect; the view only sees what unsafeSession emits
                // after bind connects it.
                session = unsafeSession.onErrorResumeNext(error -> Observable.empty());
            }
        }
        this.strategy = strategy;
        this.session = session;
        this.unsafeSession = unsafeSession;
        // The toolbar constructor only stores this reference, so passing this before construction
        // ends is used only for later click binding.
        this.toolbarViewModel = toolbarViewModelFactory.create(this, this.strategy);
    }

    private <S extends WebCheckoutSession> Observable<S> createSessionObservable(
            WebCheckoutInitiator<S> initiator) {
        // Start a new session initially and again whenever a restart is required
        return onRestartRequired()
                .startWithItem(new Object())
                .flatMap(restart -> initiator.sessions());
    }

    /**
     * Binds the screen and returns a Disposable that undoes it. The in-app browser and completion
     * streams are stored first, then the strategy starts on the session, and only then is
     * unsafeSession connected, so the strategy is already subscribed when the first session
     * arrives.
     */
    public Disposable bind(WebView webView,
                           Observable<Optional<InAppBrowserViewModel>> inAppBrowserViewModel,
                           Observable<Optional<CheckoutCompletionViewModel>> completionViewModel) {
        this.webView = webView;
        // replay(1).refCount shares one upstream subscription among the several internal
        // subscribers and replays the current browser to each new one.
        this.inAppBrowserViewModel = inAppBrowserViewModel.replay(1).refCount();
        completionViewModelSubject.onNext(completionViewModel.replay(1).refCount());
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(strategy.run(webView, session).subscribe());
        disposable.add(unsafeSession.connect());
        disposable.add(Disposable.fromAction(() -> {
            this.webView = null;
            this.inAppBrowserViewModel = null;
            // Pushing an empty stream stops every completion-derived stream, including restart
            // detection, until the next bind.
            completionViewModelSubject.onNext(Observable.empty());
        }));
        return disposable;
    }

    public Observable<Request> getCheckoutRequest() {
        return strategy.getCheckoutRequest()
                .observeOn(mainThreadScheduler);
    }

    public Observable<WebCheckoutStrategy.CheckoutWebViewClient> getWebViewClient() {
        return strategy.getCheckoutWebViewClient(storeConfiguration);
    }

    /**
     * Always starts with a Change of true whose second flag is false, before any strategy value.
     * Each later strategy value follows with the flag true.
     */
    public Observable<Change<Boolean>> getShowLoading() {
        return Observable.concat(
                Observable.just(new Change<>(true, false)),
                strategy.showLoading().map(loading -> new Change<>(loading, true)));
    }

    public Observable<Optional<InAppBrowserRequest>> onShowInAppBrowser() {
        Observable<InAppBrowserViewModel.Settings> inAppBrowserSettings = Observable.merge(
                strategy.onOpenInAppBrowser().map(uri -> new InAppBrowserViewModel.Settings(
                        uri.toString(), true, null, true, false, -1, -1, -1,
                        0)),
                strategy.onOpenPayment().map(uri -> new InAppBrowserViewModel.Settings(
                        uri.toString(), true, null, false, true,
                        R.string.checkout_payment_browser_confirm_exit_title,
                        R.string.checkout_payment_browser_confirm_exit_message,
                        R.string.checkout_payment_browser_confirm_exit_action,
                        1)));
        // An Optional with a request shows the browser and an empty Optional hides it. Show
        // requests are throttled so that only the first within one second on the main scheduler
        // opens a browser. Any completion-page request hides the browser, and so does a back from
        // a browser without confirmExit.
        return Observable.merge(
                inAppBrowserSettings
                        .map(settings -> Optional.of(new InAppBrowserRequest(settings)))
                        .throttleFirst(1, TimeUnit.SECONDS, mainThreadScheduler),
                onCheckoutCompletionDismissed(status -> true).map(request -> Optional.empty()),
                inAppBrowserNavigationRequests(settings -> !settings.confirmExit)
                        .filter(navigationRequest -> navigationRequest instanceof BackRequest)
                        .map(request -> Optional.empty())
        );
    }

    /**
     * switchMap follows only the currently shown browser. A missing browser, or one the filter
     * excludes, contributes nothing. The field is read when this is called, so it needs bind to
     * have run first.
     */
    private Observable<NavigationRequest> inAppBrowserNavigationRequests(
            Function<InAppBrowserViewModel.Settings, Boolean> include) {

        return inAppBrowserViewModel
                .switchMap(inAppBrowserViewModel -> {
                    if (inAppBrowserViewModel.isPresent() && include.apply(inAppBrowserViewModel.get().getSettings())) {
                        return RxJavaInterop.toV3Observable(inAppBrowserViewModel.get().navigationRequests());
                    } else {
                        return Observable.empty();
                    }
                });
    }

    public Observable<Object> onReloadWebView() {
        return strategy.onReloadWebView();
    }

    /**
     * A back from a confirm-exit browser becomes a CANCELLED reason carrying the latest session's
     * account id; withLatestFrom drops such a back until a session exists. Reasons are throttled
     * to one per second. EXTERNAL_PAYMENT is dropped here because navigationRequests sends it home
     * instead, and a back from the completion page hides that page.
     */
    public Observable<Optional<CheckoutCompletionReason>> onShowCheckoutCompletion() {
        return Observable.merge(
                Observable.merge(
                        strategy.onCheckoutCompletion(),
                        inAppBrowserNavigationRequests(settings -> settings.confirmExit)
                                .filter(request -> request instanceof BackRequest)
                                .withLatestFrom(session, (request, s) -> new CheckoutCompletionReason(
                                        CheckoutCompletionReason.Type.CANCELLED, s.getAccountId()))
                )
                .throttleFirst(1, TimeUnit.SECONDS, mainThreadScheduler)
                .filter(reason -> reason.type != CheckoutCompletionReason.Type.EXTERNAL_PAYMENT)
                .map(Optional::of),
                onCheckoutCompletionDismissed(status -> true)
                        .filter(navigationRequest -> navigationRequest instanceof BackRequest)
                        .map(request -> Optional.empty())
        );
    }

    /**
     * Only completions whose reason indicates success are passed on.
     */
    public Observable<Object> onEmptyCart() {
        return strategy.onCheckoutCompletion()
                .filter(CheckoutCompletionReason::indicatesSuccess)
                .cast(Object.class);
    }

    private Observable<NavigationRequest> onCheckoutCompletionDismissed(Function<CheckoutCompletionReason, Boolean> include) {
        // switchOnNext follows whichever completion stream bind pushed last, and switchMap follows
        // the page inside it.
        return Observable.switchOnNext(completionViewModelSubject)
                .switchMap(completionViewModel -> {
                    if (completionViewModel.isPresent() && include.apply(completionViewModel.get().getReason())) {
                        return RxJavaInterop.toV3Observable(completionViewModel.get().navigationRequests());
                    } else {
                        return Observable.empty();
                    }
                });
    }

    private Observable<IntentNavigationRequest> checkoutCompletionIntentNavigationRequests() {
        return onCheckoutCompletionDismissed(reason -> true)
                .ofType(IntentNavigationRequest.class);
    }

    /**
     * A back from a completion page shown for a failed reason restarts the session through
     * createSessionObservable.
     */
    private Observable<Object> onRestartRequired() {
        return onCheckoutCompletionDismissed(CheckoutCompletionReason::indicatesFailure)
                .ofType(BackRequest.class)
                .cast(Object.class);
    }

    @Override
    public void onCreate(Fragment fragment, Bundle savedInstanceState) {

    }

    @Override
    public rx.Observable<NavigationRequest> navigationRequests() {
        // Merges every source into one RxJava 1 stream; DROP discards requests the downstream is
        // not ready for. Subscribing to unsafeSession here does not connect it.
        return RxJavaInterop.toV1Observable(Observable.merge(
                Observable.merge(
                        strategy.onDismissCheckout().map(ignored -> BackRequest.INSTANCE),
                        unsafeSession.ofType(NavigationRequest.class).onErrorResumeNext(error -> {
                            return Observable.just(
                                    new ConfirmationDialogRequest(
                                            new ConfirmationDialogViewModel.Settings(
                                                    R.string.checkout_loading_failure_dialog_title,
                                                    R.string.checkout_loading_failure_dialog_message,
                                                    -1, R.string.close_button_text, true)
                                    ), BackRequest.INSTANCE);
                        }),
                        strategy.onCheckoutCompletion()
                                .filter(reason -> reason.type == CheckoutCompletionReason.Type.EXTERNAL_PAYMENT)
                                .map(reason -> HomeRequest.INSTANCE)
                ),
                // Non-back, non-intent requests from the checkout completion page
                onCheckoutCompletionDismissed(status -> true)
                        .filter(navigationRequest -> !(navigationRequest instanceof BackRequest)
                                && !(navigationRequest instanceof IntentNavigationRequest)),
                // Intent requests from the checkout completion page
                checkoutCompletionIntentNavigationRequests(),
                // Non-back requests from an opened in-app browser
                inAppBrowserNavigationRequests(s -> true)
                        .filter(navigationRequest -> !(navigationRequest instanceof BackRequest))

        ), BackpressureStrategy.DROP);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public boolean onInterceptBackPressed(WebView webView,
                                          CheckoutCompletionFragment checkoutCompletionFragment,
                                          InAppBrowserFragment inAppBrowserFragment) {
        // Back button presses must be handled in the following sequence:
        // - The checkout completion page is visible if it's not null
        // - The in-app browser is visible if it's not null
        // - The checkout web view is visible
        if (checkoutCompletionFragment != null) {
            if (checkoutCompletionFragment.onInterceptBackPressed()) {
                return true;
            }
        }
        if (inAppBrowserFragment != null) {
            if (inAppBrowserFragment.onInterceptBackPressed()) {
                return true;
            }
        }
        // The web view is asked to go back only when this session check yields a present value;
        // otherwise the press is left unhandled. blockingFirst blocks the calling thread until
        // that first value arrives.
        if (session.map(Optional::of).compose(Placeholder.emptyInstance()).blockingFirst().isPresent()) {
            return strategy.goBack(webView);
        }
        return false;
    }

    public Resources getResources() {
        return resources;
    }

    /**
     * Builds the arguments that Factory.create hands to the constructor.
     */
    public static Bundle bundle(int versionHash, String cartIdentifier) {
        Bundle arguments = new Bundle();
        arguments.putInt(VERSION_HASH_KEY, versionHash);
        arguments.putString(CART_IDENTIFIER_KEY, cartIdentifier);
        return arguments;
    }

    public Disposable bindLeftNavigationButtonClick(Observable<Unit> clicks) {
        // A click is ignored until a session has emitted. The session value itself is unused, and
        // the strategy receives the webView field as it stands at click time.
        return clicks.withLatestFrom(
                session,
                (unit, session) -> session
        ).subscribe(session -> strategy.doLeftNavigationButtonClick
                (webView));
    }

    public Disposable bindRightNavigationButtonClick(Observable<Unit> clicks) {
        return clicks.withLatestFrom(
                session,
                (unit, session) -> session
        ).subscribe(session -> strategy.doRightNavigationButtonClick(webView));
    }

    /**
     * Null view models are skipped. A browser whose settings type is 1, the payment browser, gets
     * the strategy's payment client; any other browser gets a plain WebViewClient.
     */
    public Observable<WebViewClient> getInAppBrowserWebViewClient(InAppBrowserFragment inAppBrowserFragment) {
        return RxJavaInterop.toV3Observable(inAppBrowserFragment.getFragmentViewModel()
                .filter(vm -> vm != null))
                .switchMap(vm -> {
                    if (vm.getSettings().type == 1) {
                        return strategy.getPaymentWebViewClient();
                    } else {
                        return Observable.just(new WebViewClient());
                    }
                });
    }
}
