/*
 * Drives a password recovery screen around a FormViewModel that always uses the single
 * AccountPasswordRecoveryForm held here. The component is built from form state, the
 * fields-enabled flag and the handle passed in through a Bundle, and submitting asks
 * AccountManager to recover the password for the entered handle. Successful submit results become
 * events: a REDIRECT response opens the returned URL in an in-app browser and then goes back, and
 * any other response goes back. A SUCCESS response also yields a snackbar, and an UNKNOWN submit
 * error yields a confirmation dialog, all read from the one submit-progress stream of
 * formViewModel.
 */
package com.solletix.core.viewmodels.accounts;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.solletix.core.R;
import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.forms.Error;
import com.solletix.core.library.forms.Form;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.util.F;
import com.solletix.core.models.StatusMessage;
import com.solletix.core.models.accounts.PasswordRecoveryResponse;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.ConfirmationDialogViewModel;
import com.solletix.core.viewmodels.InAppBrowserViewModel;
import com.solletix.core.viewmodels.base.BaseViewModel;
import com.solletix.core.viewmodels.base.FormComponentViewModel;
import com.solletix.core.viewmodels.base.FormViewModel;
import com.solletix.core.viewmodels.base.FragmentViewModel;
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel;
import com.solletix.core.viewmodels.checkout.CheckoutFragmentViewModel;
import com.solletix.core.viewmodels.helpers.TaskProgress;
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.InAppBrowserRequest;
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;

import javax.inject.Inject;
import javax.inject.Named;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.apache.commons.lang3.NotImplementedException;

public class AccountPasswordRecoveryViewModel extends BaseViewModel<AccountPasswordRecoveryViewModel.Dependencies, AccountPasswordRecoveryViewModel.Model, FormComponentViewModel.Bindings> implements FragmentViewModel, FormComponentViewModel<AccountPasswordRecoveryComponent>, CheckoutFragmentViewModel {
    /**
     * Owns form state, submission and submit progress; every public stream below is derived from
     * its component or its submit progress.
     */
    private final FormViewModel<AccountPasswordRecoveryForm, AccountPasswordRecoveryForm.Credentials, AccountPasswordRecoveryComponent, PasswordRecoveryResponse> formViewModel;

    private static final String HANDLE_BUNDLE_KEY = "handle";


    /**
     * The same instance is handed to formViewModel on every request, so the form never changes for
     * the life of this view model.
     */
    private final AccountPasswordRecoveryForm form = new AccountPasswordRecoveryForm();

    public AccountPasswordRecoveryViewModel(Dependencies dependencies, Model model, FormComponentViewModel.Bindings bindings, Function1<? super Disposable, Unit> untilUnbind) {
        super(dependencies, model, bindings);

        // The form source ignores state and always emits this form; componentFactory builds the
        // component and submitAction runs each submit, and untilUnbind is passed through so
        // formViewModel's subscriptions follow this view model's binding.
        this.formViewModel = new FormViewModel<>(FormViewModel.Dependencies.Empty.INSTANCE, FormViewModel.Model.Empty.INSTANCE, new FormViewModel.Bindings(bindings.view), new FormViewModel.Implementation<>(state -> Observable.just(form), (form, state, fieldsEnabled) -> componentFactory(dependencies, model, form, state, fieldsEnabled), state -> submitAction(dependencies, state), false), untilUnbind);
    }

    @Override
    public Model unbind() {
        // Returns the model unchanged, so the handle read from the Bundle carries over to the next
        // binding.
        return getModel();
    }

    @Override
    public Observable<AccountPasswordRecoveryComponent> component() {
        return formViewModel.component();
    }

    @Override
    public rx.Observable<NavigationRequest> navigationRequests() {
        // A ReceivedPasswordRecoveryUrl emits two requests in order, browser first and then back;
        // any other event type throws, which ends the stream with an error. The result is
        // converted to an RxJava 1 observable with DROP, so requests arriving without downstream
        // demand are discarded.
        return RxJavaInterop.toV1Observable(events().switchMap(event -> {
            if (event instanceof CheckoutContainerViewModel.Event.Back) {
                return Observable.just(BackRequest.INSTANCE);
            } else if (event instanceof CheckoutContainerViewModel.Event.ReceivedPasswordRecoveryUrl) {
                return Observable.just(new InAppBrowserRequest(InAppBrowserViewModel.Settings.defaultSettings(((CheckoutContainerViewModel.Event.ReceivedPasswordRecoveryUrl) event).getUrl())), BackRequest.INSTANCE);
            } else {
                throw new NotImplementedException("Can't handle " + event.toString());
            }
        }), BackpressureStrategy.DROP);
    }

    @Override
    public Observable<CheckoutContainerViewModel.Event> events() {
        // Only REDIRECT carries a URL; every other type, SUCCESS included, maps to Back, so a
        // successful recovery also closes the screen while snackbar() reacts to the same result.
        Observable<CheckoutContainerViewModel.Event> recoveryResults = submitResults().map(response -> {
            if (response.type == PasswordRecoveryResponse.Type.REDIRECT) {
                return new CheckoutContainerViewModel.Event.ReceivedPasswordRecoveryUrl(response.url);
            } else {
                return CheckoutContainerViewModel.Event.Back.INSTANCE;
            }
        });

        // Toolbar navigation clicks and submit results interleave into one stream of container
        // events.
        return Observable.merge(getBindings().toolbarNavigationItemClicks.map(it -> CheckoutContainerViewModel.Event.Back.INSTANCE), recoveryResults);
    }

    private Observable<PasswordRecoveryResponse> submitResults() {
        // Keeps only successful progress with a non-null value, dropping in-progress and failed
        // emissions; events() and snackbar() each subscribe to it separately.
        return formViewModel.getSubmitActionProgress().filter(it -> it.isSuccess() && it.value != null).map(it -> it.value);
    }

    private static Observable<AccountPasswordRecoveryComponent> componentFactory(Dependencies dependencies, Model model, Observable<AccountPasswordRecoveryForm> form, Observable<Form<AccountPasswordRecoveryForm.Credentials>.State> state, Observable<Boolean> fieldsEnabled) {
        // combineLatest emits nothing until both state and fieldsEnabled have emitted, then
        // rebuilds the component on each change of either; the form observable is not used here.
        return Observable.combineLatest(state, fieldsEnabled, (s,e) -> AccountPasswordRecoveryComponent.create(dependencies.resources, s, e, model.handle));
    }

    private static Observable<TaskProgress<PasswordRecoveryResponse, FormViewModel.ServerError<AccountPasswordRecoveryForm.Credentials>>> submitAction(Dependencies dependencies, Form<AccountPasswordRecoveryForm.Credentials>.State s) {
        // Uses the handle from the submitted form state, not model.handle, so edits made by the
        // user are what get sent.
        return RxJavaInterop.toV3Observable(dependencies.accountManager.passwordRecovery(s.getModel().handle))
                .map(response -> {
                    // A null response is reported as the same UNKNOWN failure as a thrown error.
                    if (response == null) {
                        return TaskProgress.<PasswordRecoveryResponse, FormViewModel.ServerError<AccountPasswordRecoveryForm.Credentials>>failure(new FormViewModel.ServerError<>(s, Error.UNKNOWN));
                    }
                    return TaskProgress.<PasswordRecoveryResponse, FormViewModel.ServerError<AccountPasswordRecoveryForm.Credentials>>success(response);
                })
                .doOnSubscribe(d -> dependencies.analyticsTracker.eventAccountResetPasswordSubmitted())
                .onErrorReturn(throwable -> TaskProgress.failure(new FormViewModel.ServerError<>(s, Error.UNKNOWN)))
                .observeOn(dependencies.mainThread);
    }

    public Observable<ConfirmationDialogViewModel.Settings> confirmationDialog() {
        // Only an UNKNOWN error produces dialog settings; successes and any other error kind
        // produce nothing, and switchMap drops a pending dialog when newer progress arrives.
        return formViewModel.getSubmitActionProgress().switchMap(submit -> {
            if (submit.error == null) {
                return Observable.empty();
            } else if (submit.error.getError() == Error.UNKNOWN) {
                return Observable.just(new ConfirmationDialogViewModel.Settings(R.string.accounts_error_unknown_title, R.string.accounts_error_unknown_message, -1, R.string.confirmation_dialog_ok, false));
            } else {
                return Observable.empty();
            }
        });
    }

    public Observable<Snackbar> snackbar(View view) {
        // A new Snackbar is built for each SUCCESS result but not shown; the caller must call
        // show().
        return submitResults().filter(it -> it.type == PasswordRecoveryResponse.Type.SUCCESS).map(it -> {
            Snackbar snackbar = Snackbar.make(view, getDependencies().resources.getString(R.string.accounts_password_recovery_notice), Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            // The dimension is cast to int, which truncates any fractional pixel value.
            snackbarView.setMinimumHeight((int) getDependencies().resources.getDimension(R.dimen.snackbar_minimum_height));
            return snackbar;
        });
    }

    /**
     * Stores the handle under the same key that the Model constructor reads back.
     */
    public static Bundle bundle(String handle) {
        Bundle bundle = new Bundle();
        bundle.putString(HANDLE_BUNDLE_KEY, handle);
        return bundle;
    }

    @Override
    public Observable<FormViewModel.SettableField> fieldValueChanges() {
        // Emits once, after the first component exists, so the prefilled handle is set on a built
        // form rather than lost before the fields are ready.
        return component().firstElement().toObservable().map(component -> new FormViewModel.SettableField("handle", getModel().handle));
    }

    @Override
    public Observable<String> scrollChanges() {
        return Observable.empty();
    }

    @Override
    public CharSequence getTitle() {
        return getDependencies().resources.getString(R.string.accounts_password_recovery_title);
    }

    @Override
    public Observable<Optional<StatusMessage>> topMessages() {
        // Top messages come from formViewModel's submit progress, rendered with this screen's
        // resources.
        return formViewModel.submitTopMessages(getDependencies().resources);
    }

    @Override
    public Observable<Optional<String>> focusRequests() {
        return Observable.empty();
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

    /**
     * Holds the handle passed in through bundle(), used both to prefill the field and to build the
     * component.
     */
    public static class Model {
        private String           handle;

        public Model(Bundle bundle) {
            this.handle           = F.optionalMap(bundle, it -> it.getString(HANDLE_BUNDLE_KEY));
        }
    }

    /**
     * Injected collaborators; mainThread is the scheduler that submit results are observed on.
     */
    public static class Dependencies {
        private final Resources                             resources;
        private final AccountManager                        accountManager;
        private final Scheduler                             mainThread;
        private final AnalyticsTracker                      analyticsTracker;

        @Inject
        public Dependencies(Resources resources, AccountManager accountManager, @Named("mainThread") Scheduler mainThread, AnalyticsTracker analyticsTracker) {
            this.resources        = resources;
            this.accountManager   = accountManager;
            this.mainThread       = mainThread;
            this.analyticsTracker = analyticsTracker;
        }
    }
}
