/*
 * Runs the account creation screen. A FormViewModel rebuilds the component from the form state,
 * the submitting flag and the single sign-on buttons, and on submit it asks the account manager to
 * create the account. A failed creation becomes a server error shown on the form. Navigation
 * merges the toolbar back button, the sign-in link and the moment the effective account becomes a
 * valid non-guest account, so the screen closes after either form creation or single sign-on.
 */
package com.solletix.core.viewmodels.accounts

import com.solletix.core.R
import com.solletix.core.library.accounts.AccountManager
import com.solletix.core.library.reactive3.helpers.toV1Observable
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.resources.Resources
import com.solletix.core.models.accounts.Account
import com.solletix.core.models.settings.Configuration
import com.solletix.core.viewmodels.base.BaseViewModel
import com.solletix.core.viewmodels.base.FormComponentViewModel
import com.solletix.core.viewmodels.base.FormViewModel
import com.solletix.core.viewmodels.base.FragmentViewModel
import com.solletix.core.viewmodels.helpers.TaskProgress
import com.solletix.core.viewmodels.helpers.navigationrequests.AccountLoginNavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.BackRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import javax.inject.Named

/**
 * A guest creates an account (signed in at once), goes to sign in, or registers through a single
 * sign-on provider; the screen closes as soon as an account is signed in.
 */
class AccountCreationViewModel(
    dependencies: Dependencies,
    model: Any?,
    bindings: FormComponentViewModel.Bindings,
    disposable: (Disposable) -> Unit
) : BaseViewModel<AccountCreationViewModel.Dependencies, Any?, FormComponentViewModel.Bindings>(dependencies, model, bindings),
    FragmentViewModel, FormComponentViewModel<AccountCreationComponent> {

    class Dependencies @Inject constructor(
        internal val resources: Resources,
        internal val accountManager: AccountManager,
        @Named("mainThread") internal val mainThread: Scheduler,
        internal val socialLogin: SocialLoginViewModel.Dependencies
    )

    /**
     * Sign-on works in registration mode and uses the same view bindings and disposable collector
     * as the form.
     */
    val socialLogin = SocialLoginViewModel(dependencies.socialLogin, SocialLoginViewModel.Model(Configuration.SsoType.REGISTRATION), SocialLoginViewModel.Bindings(bindings.view), disposable)

    /**
     * One form instance serves as both the form the FormViewModel supplies and the component's
     * form.
     */
    private val form = AccountCreationForm()

    /**
     * Stages in order: supply the form, build the component, submit. The component is rebuilt
     * whenever the state, the submitting flag or the sign-on buttons change.
     */
    private val formViewModel = FormViewModel<AccountCreationForm, AccountCreationForm.Details, AccountCreationComponent, Account>(
        FormViewModel.Dependencies.Empty, FormViewModel.Model.Empty, FormViewModel.Bindings(bindings.view),
        FormViewModel.Implementation(
            { Observable.just(form) },
            { _, states, submitting ->
                Observable.combineLatest(states, submitting, socialLogin.loginButtonStates()) { s, b, sso -> AccountCreationComponent.create(dependencies.resources, s, b, sso) }
            },
            { state ->
                val details = state.model!!
                // Each !! throws if its field is null. A failure from the account manager is
                // turned into a failed TaskProgress with the store's error, so the stream goes on
                // and the form stays usable. Results are delivered on the main thread.
                dependencies.accountManager.create(details.email!!, details.password!!, details.firstName!!, details.lastName!!).toV3Observable()
                    .map { TaskProgress.success<Account, FormViewModel.ServerError<AccountCreationForm.Details>>(it) }
                    .onErrorReturn { TaskProgress.failure(FormViewModel.ServerError(state, storeError(it))) }
                    .observeOn(dependencies.mainThread)
            },
            false
        ),
        disposable
    )

    /**
     * No state of its own to save, so the unchanged model is returned.
     */
    override fun unbind(): Any? = model

    override fun getTitle(): CharSequence = dependencies.resources.getString(R.string.accounts_creation_title)

    override fun component(): Observable<AccountCreationComponent> = formViewModel.component()

    override fun focusRequests() = formViewModel.clearFocusOnSubmissionAndBackgroundClicks()

    override fun topMessages() = formViewModel.submitTopMessages(dependencies.resources)

    /**
     * This screen never sets field values or scrolls from code.
     */
    override fun fieldValueChanges(): Observable<FormViewModel.SettableField> = Observable.empty()

    override fun scrollChanges(): Observable<String> = Observable.empty()

    /**
     * take(1) closes the screen only once, on the first valid non-guest account, which happens at
     * once if such an account is already signed in. The merged v3 stream is converted back to v1
     * because this method returns rx.Observable.
     */
    override fun navigationRequests(): rx.Observable<NavigationRequest> = Observable.merge(
        bindings.toolbarNavigationItemClicks.map { BackRequest },
        bindings.view.clicksForComponent(AccountCreationComponent.loginButtonId).map { AccountLoginNavigationRequest },
        dependencies.accountManager.effectiveAccount().toV3Observable().filter { it.isValid && !it.isGuest }.take(1).map { BackRequest }.observeOn(dependencies.mainThread)
    ).toV1Observable()
}
