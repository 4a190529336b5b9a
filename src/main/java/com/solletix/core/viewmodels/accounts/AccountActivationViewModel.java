/*
 * Drives the account activation screen. It builds a form view model that supplies the component,
 * focus handling and top messages, and gives it a submit action that asks the account manager to
 * activate the account with the handle, the token and the typed password. A successful activation
 * triggers a login with the same handle and password. It also produces, through the submit
 * progress stream, a back navigation request. The handle and token come from a Bundle made by
 * bundle() and are held in Model, and all collaborators arrive through Dependencies, which the
 * injection factory builds.
 */
package com.solletix.core.viewmodels.accounts;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.solletix.core.R;
import com.solletix.core.library.accounts.AccountManager;
import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.forms.Error;
import com.solletix.core.library.forms.Form;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.util.F;
import com.solletix.core.models.StatusMessage;
import com.solletix.core.models.api.responses.AccountActivationResponse;
import com.solletix.core.util.CrashReporter;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.base.BaseViewModel;
import com.solletix.core.viewmodels.base.ComponentViewModel;
import com.solletix.core.viewmodels.base.FormComponentViewModel;
import com.solletix.core.viewmodels.base.FormViewModel;
import com.solletix.core.viewmodels.base.FormViewModel.ServerError;
import com.solletix.core.viewmodels.base.FragmentViewModel;
import com.solletix.core.viewmodels.helpers.TaskProgress;
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest;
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

/**
 * View model for the account activation form, which sets the password of the account identified
 * by the handle and token passed in the bundle.
 */
public class AccountActivationViewModel extends BaseViewModel<AccountActivationViewModel.Dependencies, AccountActivationViewModel.Model, FormComponentViewModel.Bindings>
    implements FragmentViewModel, ComponentViewModel<AccountActivationComponent>, FormComponentViewModel<AccountActivationComponent> {

    /**
     * Holds the injected collaborators; submitAction and componentFactory are static, so they
     * receive this object and read its fields directly.
     */
    public static class Dependencies {
        private final Resources resources;
        private final AccountManager accountManager;
        /**
         * Scheduler injected under the name mainThread; submitAction delivers its results on it.
         */
        private final Scheduler mainThread;
        private final AnalyticsTracker analyticsTracker;
        private final CrashReporter crashReporter;

        @Inject
        public Dependencies(Resources resources, AccountManager accountManager, @Named("mainThread") Scheduler mainThread, AnalyticsTracker analyticsTracker,
                            CrashReporter crashReporter) {
            this.resources = resources;
            this.accountManager = accountManager;
            this.mainThread = mainThread;
            this.analyticsTracker = analyticsTracker;
            this.crashReporter = crashReporter;
        }
    }

    /**
     * Keys shared by bundle() and the Model constructor, so both sides must change together.
     */
    public static final String HANDLE_BUNDLE_KEY = "handle";
    public static final String TOKEN_BUNDLE_KEY = "token";

    /**
     * Packs the handle and token into a new Bundle that the Model constructor reads back under the
     * same keys.
     */
    public static Bundle bundle(String handle, String token) {
        Bundle bundle = new Bundle();
        bundle.putString(HANDLE_BUNDLE_KEY, handle);
        bundle.putString(TOKEN_BUNDLE_KEY, token);
        return bundle;
    }

    public static class Model {

        private final String handle;
        private final String token;

        /**
         * Reads handle and token once under the keys used by bundle(); every later submission
         * reuses these same values.
         */
        public Model(Bundle bundle) {
            this.handle = F.optionalMap(bundle, b -> b.getString(HANDLE_BUNDLE_KEY));
            this.token = F.optionalMap(bundle, b -> b.getString(TOKEN_BUNDLE_KEY));
        }
    }

    /**
     * Generic form machinery that owns form state, submit progress, focus and top messages; most
     * outputs of this view model are delegated to it.
     */
    private final FormViewModel<AccountActivationForm, AccountActivationForm.Credentials,
        AccountActivationComponent, AccountActivationResponse> formViewModel;

    public AccountActivationViewModel(final Dependencies dependencies,
                                      final Model model,
                                      final FormComponentViewModel.Bindings bindings,
                                      final Function1<? super Disposable, Unit> addDisposable) {
        super(dependencies, model, bindings);

        // Wires the form to a single fresh AccountActivationForm, to componentFactory for
        // rendering and to submitAction for submission, all sharing the same dependencies and
        // model; addDisposable is passed on so the form's subscriptions are registered with the
        // caller.
        formViewModel = new FormViewModel<>(FormViewModel.Dependencies.Empty.INSTANCE, FormViewModel.Model.Empty.INSTANCE, new FormViewModel.Bindings(bindings.view),
                new FormViewModel.Implementation<>(formObservable -> Observable.just(new AccountActivationForm()),
                (formModels, states, keyboards) -> componentFactory(dependencies, model, formModels, states, keyboards),
                (state) -> submitAction(dependencies, model, state), false), addDisposable);
    }

    /**
     * Returns the model built at construction, with the handle and token it read then.
     */
    @Override public Model unbind() {
        return getModel();
    }

    @Override
    public Observable<AccountActivationComponent> component() {
        return formViewModel.component();
    }

    @Override
    public Observable<Optional<String>> focusRequests() {
        // Focus is cleared when the form is submitted or the background is clicked, as the form
        // view model provides.
        return formViewModel.clearFocusOnSubmissionAndBackgroundClicks();
    }

    @Override
    public rx.Observable<NavigationRequest> navigationRequests() {
        // Turns successful submit results into a back request only when the response type is 0,
        // the type submitAction maps to success; other types emit nothing here.
        final Observable<NavigationRequest> navigationRequestRxObservable = submitResults().flatMap(response -> {
            if (response.type == 0) {
                return Observable.just(BackRequest.INSTANCE);
            } else {
                return Observable.empty();
            }
        });

        // Toolbar navigation clicks and post-submit backs are merged and converted to an RxJava 1
        // observable; DROP discards requests the downstream cannot yet accept.
        return RxJavaInterop.toV1Observable(Observable.merge(
                getBindings().toolbarNavigationItemClicks.map(u -> BackRequest.INSTANCE),
                navigationRequestRxObservable),
                BackpressureStrategy.DROP);
    }

    /**
     * Each call subscribes afresh to the form's submit progress, keeps only successful progress
     * that carries a non-null response, and unwraps that response.
     */
    private Observable<AccountActivationResponse> submitResults() {
        return formViewModel.getSubmitActionProgress()
                .filter(TaskProgress::isSuccess)
                .filter(s -> s.value != null)
                .map(t -> t.value);
    }

    /**
     * combineLatest waits until both states and keyboards have emitted once, then rebuilds the
     * component on each later emission of either, always with the model's handle.
     */
    private static Observable<AccountActivationComponent> componentFactory(Dependencies dependencies, Model model,
            final Observable<AccountActivationForm> forms,
            final Observable<Form<AccountActivationForm.Credentials>.State> states,
            final Observable<Boolean> keyboards) {
        return Observable.combineLatest(states, keyboards, (state, keyboard) ->
                AccountActivationComponent.create(dependencies.resources, state, keyboard, model.handle));
    }

    /**
     * Builds the submission stream. The submitted event is logged on each subscription, and any
     * error from activation or mapping becomes a failure with Error.UNKNOWN tied to the submitted
     * state. Results arrive on the mainThread scheduler.
     */
    private static Observable<TaskProgress<AccountActivationResponse, ServerError<AccountActivationForm.Credentials>>> submitAction(Dependencies dependencies, Model model,
            final Form<AccountActivationForm.Credentials>.State state) {

        // The password is taken from the state passed to this submission, so the activation and
        // the later login use the same value.
        String newPassword = state.getModel().password;

        // Maps each activation response type to a TaskProgress: 0 becomes success carrying the
        // response, 1 becomes a failure with the token-expired message string, and 2 and -1 become
        // failures with Error.UNKNOWN, with 2 also reported as a non-fatal crash.
        return RxJavaInterop.toV3Observable(
                dependencies.accountManager.activateAccount(model.handle, model.token, newPassword)).<TaskProgress<AccountActivationResponse, ServerError<AccountActivationForm.Credentials>>>map(response -> {
            switch (response.type) {
                case 0:
                    return TaskProgress.success(response);
                case 1:
                    Error tokenError = new Error(dependencies.resources.getString(R.string.account_activation_token_expired_dialog_message));
                    return TaskProgress.failure(new ServerError<>(state, tokenError));
                case 2:
                    dependencies.crashReporter.reportNonFatal(new RuntimeException("Account Activation feature not implemented by server"));
                    return TaskProgress.failure(new ServerError<>(state, Error.UNKNOWN));
                case -1:
                    return TaskProgress.failure(new ServerError<>(state, Error.UNKNOWN));
            }
            // Reached only for types not handled above. For example, type 3 is reported as a
            // non-fatal NotImplementedException and the form shows Error.UNKNOWN.
            dependencies.crashReporter.reportNonFatal(new NotImplementedException("Account Activation response type not implemented: " + response.type));
            return TaskProgress.failure(new ServerError<>(state, Error.UNKNOWN));
        }).switchMap(response -> {
            // After a successful activation, log in with the new password; the activation result is passed on either way.
            if (response.isSuccess()) {
                // The succeeded or failed event is logged per mapped result, before any login
                // starts; switchMap cancels a login still running if a newer activation result
                // arrives.
                dependencies.analyticsTracker.eventAccountActivateSucceeded();
                // Login emissions and login errors both resolve to the activation success, so a
                // failed login still lets navigationRequests go back.
                return RxJavaInterop.toV3Observable(dependencies.accountManager.login(model.handle, newPassword))
                        .map(r -> response)
                        .onErrorReturn(e -> response);
            } else {
                dependencies.analyticsTracker.eventAccountActivateFailed();
                return Observable.just(response);
            }
        })
                .doOnSubscribe(disp -> dependencies.analyticsTracker.eventAccountActivateSubmitted())
                .onErrorReturn(e -> TaskProgress.failure(new ServerError<>(state, Error.UNKNOWN)))
                .observeOn(dependencies.mainThread);
    }

    @Override
    public Observable<Optional<StatusMessage>> topMessages() {
        // Top messages come from the form's submission results, with strings resolved through the
        // injected resources.
        return formViewModel.submitTopMessages(getDependencies().resources);
    }

    @Override
    public Observable<FormViewModel.SettableField> fieldValueChanges() {
        // Emits nothing and completes, so no field value is ever set from here.
        return Observable.empty();
    }

    @Override
    public Observable<String> scrollChanges() {
        // Likewise completes at once, so no scroll target is ever requested.
        return Observable.empty();
    }

    @Override
    public CharSequence getTitle() {
        return getDependencies().resources.getString(R.string.account_activation_title);
    }

    /**
     * No work on creation; the streams are set up in the constructor and started by their
     * subscribers.
     */
    @Override
    public void onCreate(Fragment fragment, Bundle savedInstanceState) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
