/*
 * Runs a checkout web page inside a WebView driven by WebCheckoutViewModel, with two bottom
 * slide-over panels: one for an in-app browser and one for a checkout completion screen. onCreate
 * injects dependencies and builds the view model from the fragment arguments. onViewCreated
 * creates both presentation contexts, restores their saved state, configures the WebView and wires
 * the view-model streams to the WebView, toolbar, loading overlay and panels in one
 * CompositeDisposable. onDestroyView clears those subscriptions and nulls the contexts, so panel
 * requests arriving later are ignored. viewModelSubject publishes the view model while a view
 * exists, an empty Optional after teardown, and completes in onDestroy.
 */
package com.solletix.core.fragments.checkout;

import static com.solletix.core.library.reactive3.helpers.O.nullableToOptional;
import static com.solletix.core.library.reactive3.helpers.O.optionalToNullable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solletix.core.SolletixApplication;
import com.solletix.core.R;
import com.solletix.core.R2;
import com.solletix.core.fragments.FragmentInterface;
import com.solletix.core.fragments.InAppBrowserFragment;
import com.solletix.core.fragments.SecureFragment;
import com.solletix.core.library.checkout.CheckoutCompletionReason;
import com.solletix.core.library.presentation.PresentationContext;
import com.solletix.core.library.reactive.helpers.O;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.StoreConfiguration;
import com.solletix.core.library.stores.StoreTheme;
import com.solletix.core.ui.TextToolbar;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.checkout.WebCheckoutViewModel;
import com.solletix.core.viewmodels.helpers.Change;
import com.solletix.core.viewmodels.helpers.navigationrequests.InAppBrowserRequest;
import com.solletix.core.views.util.AnimationUtil;

import org.jetbrains.annotations.NotNull;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.Request;

import rx.Observable;

public class WebCheckoutFragment extends SecureFragment implements FragmentInterface, InAppBrowserFragment.InAppBrowserFragmentHost {

    @Inject WebCheckoutViewModel.Factory viewModelFactory;
    @BindView(R2.id.web_view) WebView webView;
    @BindView(R2.id.web_checkout_slide_over) ViewGroup browserContainer;
    @BindView(R2.id.checkout_completion) ViewGroup completionContainer;
    @BindView(R2.id.toolbar) TextToolbar textToolbar;
    @Inject StoreConfiguration storeConfiguration;
    @Inject StoreTheme storeTheme;

    @BindView(R2.id.loading_container) View loadingContainer;
    @BindView(R2.id.loading_primary_text) TextView loadingPrimaryTextView;
    @BindView(R2.id.loading_secondary_text) TextView loadingSecondaryTextView;

    /**
     * Keys under which each presentation context's state is nested in the saved-instance bundle;
     * onSaveInstanceState and onViewCreated must use the same key for each context.
     */
    public static final String KEY_BROWSER_PRESENTATION_CONTROLLER_BUNDLE = "solletix:webCheckoutFragment:browserPresentationController";
    public static final String KEY_COMPLETION_PRESENTATION_CONTROLLER_BUNDLE = "solletix:webCheckoutFragment:completionPresentationController";

    private Unbinder unbinder;
    private WebCheckoutViewModel viewModel;
    /**
     * Holds Optional.of(viewModel) while a view is bound and Optional.empty() after it is torn
     * down; being a BehaviorSubject, it replays the latest value to late subscribers of
     * getFragmentViewModel.
     */
    private BehaviorSubject<Optional<WebCheckoutViewModel>> viewModelSubject = BehaviorSubject.create();
    /**
     * Subscriptions scoped to the current view; null from onDestroyView until the next
     * onViewCreated.
     */
    private CompositeDisposable viewSubscription;
    private PresentationContext<InAppBrowserFragment> browserPresentationContext;
    private PresentationContext<CheckoutCompletionFragment> completionPresentationContext;

    private Resources resources;

    public static WebCheckoutFragment newInstance(int accountId, String url) {
        WebCheckoutFragment fragment = new WebCheckoutFragment();
        fragment.setArguments(WebCheckoutViewModel.bundle(accountId, url));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection fills the @Inject fields, so it must run before viewModelFactory is used on
        // the next line.
        SolletixApplication.getComponent().inject(this);

        viewModel = viewModelFactory.create(getArguments());
        resources = viewModel.getResources();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both contexts are null once the view is destroyed, so their state is saved only while a
        // view exists.
        if(browserPresentationContext != null) {
            Bundle browserControllerBundle = new Bundle();
            browserPresentationContext.onSaveInstanceState(browserControllerBundle);
            outState.putBundle(KEY_BROWSER_PRESENTATION_CONTROLLER_BUNDLE, browserControllerBundle);
        }

        if(completionPresentationContext != null) {
            Bundle completionControllerBundle = new Bundle();
            completionPresentationContext.onSaveInstanceState(completionControllerBundle);
            outState.putBundle(KEY_COMPLETION_PRESENTATION_CONTROLLER_BUNDLE, completionControllerBundle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_web_checkout, container, false);
        // ButterKnife assigns the @BindView fields here; the returned Unbinder releases them in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The contexts are rebuilt for every new view because they wrap this view's containers.
        browserPresentationContext = PresentationContext.createBottomSlideOver(browserContainer, getChildFragmentManager());
        completionPresentationContext = PresentationContext.createBottomSlideOver(completionContainer, getChildFragmentManager());

        if(savedInstanceState != null) {
            // If a context was not saved under its key, getBundle returns null and that null is
            // passed to onRestoreInstanceState.
            Bundle browserControllerBundle = savedInstanceState.getBundle(KEY_BROWSER_PRESENTATION_CONTROLLER_BUNDLE);
            browserPresentationContext.onRestoreInstanceState(browserControllerBundle);

            Bundle completionControllerBundle = savedInstanceState.getBundle(KEY_COMPLETION_PRESENTATION_CONTROLLER_BUNDLE);
            completionPresentationContext.onRestoreInstanceState(completionControllerBundle);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // The store configuration derives the user agent from the platform's default one.
        webView.getSettings().setUserAgentString(storeConfiguration.getUserAgent(WebSettings.getDefaultUserAgent(getContext())));
        webView.setWebChromeClient(new WebChromeClient());

        CompositeDisposable viewSubscription = new CompositeDisposable();

        // The view model gets the WebView plus, for each panel, a stream switched to the
        // view-model stream of whichever fragment that panel currently presents.
        viewSubscription.add(
                viewModel.bind(
                        webView,
                        nullableToOptional(O.nullSkippingSwitchMap(browserPresentationContext.presentedFragment(), InAppBrowserFragment::getFragmentViewModel)),
                        nullableToOptional(O.nullSkippingSwitchMap(completionPresentationContext.presentedFragment(), CheckoutCompletionFragment::getFragmentViewModel))
                )
        );
        viewSubscription.add(viewModel.getWebViewClient().subscribe(webView::setWebViewClient));
        // Detaches the client when the subscriptions are cleared; the null check is needed because
        // onDestroyView unbinds, which clears webView, before clearing subscriptions.
        viewSubscription.add(Disposable.fromAction(() -> {if(webView != null) {webView.setWebViewClient(null);};}));

        // The request's headers are flattened because WebView.loadUrl takes a single value per
        // header name.
        viewSubscription.add(viewModel.getCheckoutRequest().subscribe((request) -> webView.loadUrl(request.url().toString(), flattenedHeaders(request))));
        viewSubscription.add(viewModel.onReloadWebView().subscribe((_null) -> webView.reload()));

        viewSubscription.add(textToolbar.bindViewModel(viewModel.toolbarViewModel));

        viewSubscription.add(viewModel.getShowLoading().subscribe((change) -> this.handleShowLoadingChange(change)));
        loadingPrimaryTextView.setText(resources.getString(R.string.checkout_loading_primary_text));
        loadingSecondaryTextView.setText(resources.getString(R.string.checkout_loading_secondary_text));

        viewSubscription.add(viewModel.onShowInAppBrowser().subscribe((request) -> this.handleInAppBrowserRequest(request)));
        viewSubscription.add(viewModel.onShowCheckoutCompletion().subscribe((reason) -> this.handleCheckoutCompletionRequest(reason)));

        // The field is assigned only after every subscription has been added, and the view model
        // is then announced to subscribers.
        this.viewSubscription = viewSubscription;
        viewModelSubject.onNext(Optional.of(viewModel));
    }

    /**
     * Joins repeated header names into one comma-separated value in header order, e.g. Accept: a
     * and Accept: b become "a, b". HashMap keys are case-sensitive, so "Accept" and "accept" stay
     * separate entries.
     */
    private static Map<String, String> flattenedHeaders(Request request) {
        Map<String, String> map = new HashMap<>();

        for (int i = 0, size = request.headers().size(); i < size; i++) {
            String name = request.headers().name(i);

            String value = map.get(name);
            if(value == null) {
                map.put(name, request.headers().value(i));
            } else {
                map.put(name, value + ", " + request.headers().value(i));
            }
        }

        return map;
    }

    /**
     * A present Optional shows the requested fragment; an empty one dismisses only if something is
     * showing. A null context means the view is gone, so the request is dropped.
     */
    private void handleInAppBrowserRequest(Optional<InAppBrowserRequest> requestOpt) {
        if(browserPresentationContext == null) {
            return;
        }

        if(requestOpt.isPresent()) {
            browserPresentationContext.present(requestOpt.get().getFragment(), true);
        } else if(browserPresentationContext.isPresenting()) {
            browserPresentationContext.dismiss(true);
        }
    }

    /**
     * Same pattern as the browser panel, but a new CheckoutCompletionFragment is built from the
     * reason for each request.
     */
    private void handleCheckoutCompletionRequest(Optional<CheckoutCompletionReason> reasonOpt) {
        if(completionPresentationContext == null) {
            return;
        }

        if(reasonOpt.isPresent()) {
            completionPresentationContext.present(CheckoutCompletionFragment.newInstance(reasonOpt.get()), true);
        } else if(completionPresentationContext.isPresenting()) {
            completionPresentationContext.dismiss(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The WebView is handed to the object watcher before unbind clears the field.
        SolletixApplication.getObjectWatcher().watch(webView);

        unbinder.unbind();
        viewSubscription.clear();
        this.viewSubscription = null;
        // Tells subscribers of getFragmentViewModel that no view-bound view model exists now.
        viewModelSubject.onNext(Optional.empty());

        browserPresentationContext = null;
        completionPresentationContext = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Completing the subject ends every stream returned by getFragmentViewModel.
        SolletixApplication.getObjectWatcher().watch(this);
        SolletixApplication.getObjectWatcher().watch(viewModel);
        this.viewModelSubject.onComplete();
    }

    @Override
    public boolean onInterceptBackPressed() {
        // Passes the child fragments currently in each panel container; either lookup gives null
        // when nothing is presented there.
        return viewModel.onInterceptBackPressed(
                webView,
                (CheckoutCompletionFragment)getChildFragmentManager().findFragmentById(R.id.checkout_completion),
                (InAppBrowserFragment)getChildFragmentManager().findFragmentById(R.id.web_checkout_slide_over)
                );
    }

    @NotNull
    @Override
    public Observable<WebCheckoutViewModel> getFragmentViewModel() {
        // Bridges the Optional-valued subject to the RxJava 1 Observable that the interface
        // requires.
        return optionalToNullable(viewModelSubject);
    }

    @Override
    public boolean isSecure() {
        return true;
    }

    private void handleShowLoadingChange(Change<Boolean> change) {
        // Shows or hides the loading overlay with animation according to the change.
        AnimationUtil.changeVisible(loadingContainer, change);
    }

    @Override
    public Observable<WebViewClient> getWebViewClient(InAppBrowserFragment fragment) {
        // Converts the view model's RxJava 3 stream to RxJava 1 for the in-app browser, dropping
        // items a slow subscriber cannot take.
        return RxJavaInterop.toV1Observable(
                viewModel.getInAppBrowserWebViewClient(fragment),
                BackpressureStrategy.DROP
        );
    }

    @Override
    public Fragment asFragment() {
        return this;
    }
}
