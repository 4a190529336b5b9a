/*
 * Drives the sign-in screen. A FormViewModel holds the login form and rebuilds
 * AccountLoginComponent whenever the form state, the submitting flag or the sign-on buttons
 * change. On submit it calls AccountManager.login and turns a refusal into form errors through
 * storeError. A nested SocialLoginViewModel for the login sign-on type supplies the provider
 * buttons and shares the view binding and the disposable callback. events merges toolbar back
 * taps, successful submissions and recovery link taps, and navigationRequests maps them to
 * navigation.
 */
package com.solletix.core.viewmodels.accounts

import com.solletix.core.R
import com.solletix.core.library.accounts.AccountManager
import com.solletix.core.library.forms.Form
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.resources.Resources
import com.solletix.core.models.accounts.Account
import com.solletix.core.models.settings.Configuration
import com.solletix.core.viewmodels.base.BaseViewModel
import com.solletix.core.viewmodels.base.FormComponentViewModel
import com.solletix.core.viewmodels.base.FormViewModel
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.checkout.CheckoutContainerViewModel.Event
import com.solletix.core.viewmodels.checkout.CheckoutFragmentViewModel
import com.solletix.core.viewmodels.helpers.TaskProgress
import com.solletix.core.viewmodels.helpers.navigationrequests.AccountPasswordRecoveryNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import javax.inject.Named

/** Signing in with e-mail and password (the store's refusal shows on the form), or through a single sign-on provider. */
class AccountLoginViewModel(
    dependencies: Dependencies,
    model: Any?,
    bindings: FormComponentViewModel.Bindings,
    disposable: (Disposable) -> Unit
) : BaseViewModel<AccountLoginViewModel.Dependencies, Any?, FormComponentViewModel.Bindings>(dependencies, model, bindings),
    FragmentViewModel, FormComponentViewModel<AccountLoginComponent>, CheckoutFragmentViewModel {

    /**
     * mainThread is the scheduler on which login results are delivered after the store call.
     */
    class Dependencies @Inject constructor(
        internal val resources: Resources,
        internal val accountManager: AccountManager,
        @Named("mainThread") internal val mainThread: Scheduler,
        internal val socialLogin: SocialLoginViewModel.Dependencies
    )

    /**
     * Gets the same view binding and disposable callback as the form view model.
     */
    val socialLogin = SocialLoginViewModel(dependencies.socialLogin, SocialLoginViewModel.Model(Configuration.SsoType.LOGIN), SocialLoginViewModel.Bindings(bindings.view), disposable)

    /**
     * The form source below hands out this very instance, so every state refers to it and the cast
     * in AccountLoginComponent.create holds.
     */
    private val form = AccountLoginForm()

    /**
     * The submit step assumes the model, e-mail and password are non-null. A failed login becomes
     * a failure TaskProgress holding the submitted state and the mapped error, rather than an
     * error that ends the stream.
     */
    private val formViewModel = FormViewModel<AccountLoginForm, AccountLoginForm.Credentials, AccountLoginComponent, Account>(
        FormViewModel.Dependencies.Empty, FormViewModel.Model.Empty, FormViewModel.Bindings(bindings.view),
        FormViewModel.Implementation(
            { Observable.just(form) },
            { _, states, submitting ->
                Observable.combineLatest(states, submitting, socialLogin.loginButtonStates()) { s, b, sso -> AccountLoginComponent.create(dependencies.resources, s, b, sso) }
            },
            { state ->
                dependencies.accountManager.login(state.model!!.email!!, state.model.password!!).toV3Observable()
                    .map { TaskProgress.success<Account, FormViewModel.ServerError<AccountLoginForm.Credentials>>(it) }
                    .onErrorReturn { TaskProgress.failure(FormViewModel.ServerError(state, storeError(it))) }
                    .observeOn(dependencies.mainThread)
            },
            false
        ),
        disposable
    )

    /**
     * Returns the model as it was given.
     */
    override fun unbind(): Any? = model

    override fun getTitle(): CharSequence = dependencies.resources.getString(R.string.accounts_login_title)

    override fun component(): Observable<AccountLoginComponent> = formViewModel.component()

    /**
     * Focus is cleared when the form is submitted or its background is clicked.
     */
    override fun focusRequests() = formViewModel.clearFocusOnSubmissionAndBackgroundClicks()

    override fun topMessages() = formViewModel.submitTopMessages(dependencies.resources)

    /**
     * No field values are set from outside on this screen.
     */
    override fun fieldValueChanges(): Observable<FormViewModel.SettableField> = Observable.empty()

    /**
     * No scroll requests are made on this screen.
     */
    override fun scrollChanges(): Observable<String> = Observable.empty()

    /** Back once signed in; the recovery link takes the e-mail address typed so far. */
    override fun events(): Observable<Event> = Observable.merge(
        bindings.toolbarNavigationItemClicks.map { Event.Back },
        formViewModel.submitActionProgress.filter { it.isSuccess }.map { Event.LoginSucceeded },
        bindings.view.clicksForComponent(AccountLoginComponent.passwordRecoveryButtonId)
            .withLatestFrom(formViewModel.formState) { _, state -> Event.UserTappedPasswordRecovery(state.rawStringValue(Form.KEYS.EMAIL_KEY)) }
    )

    /**
     * Each call to events() builds a new merged stream with its own subscriptions to the bindings.
     * Every event other than the recovery tap, that is Back and LoginSucceeded, becomes
     * BackRequest.
     */
    override fun navigationRequests(): rx.Observable<NavigationRequest> = events().map<NavigationRequest> {
        if (it is Event.UserTappedPasswordRecovery) AccountPasswordRecoveryNavigationRequest(it.handle) else BackRequest
    }.toV1Observable()
}
