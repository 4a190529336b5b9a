/*
 * Builds the account-creation screen on top of the shared account form. The constructor fills the
 * injected fields from the application component, so they are ready before any lifecycle call.
 * onCreateViewModel turns the provided dependencies into a detached view model that has no model.
 * onViewModelAttached adds the social-login URL handling to the base form bindings.
 */
package com.solletix.core.fragments.accounts;

import android.os.Bundle;

import com.solletix.core.SolletixApplication;
import com.solletix.core.viewmodels.accounts.AccountCreationComponent;
import com.solletix.core.viewmodels.accounts.AccountCreationViewModel;
import com.solletix.core.viewmodels.base.AnyAttachable;
import com.solletix.core.viewmodels.base.AttachableI;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import javax.inject.Inject;
import javax.inject.Provider;

/** A guest's way in: create an account, sign in, or register through a single sign-on provider. */
public class AccountCreationFragment extends AccountFormFragment<AccountCreationViewModel, AccountCreationComponent> {

  /**
   * This is a Provider, so the dependencies are only fetched from the graph when onCreateViewModel
   * calls get().
   */
  @Inject Provider<AccountCreationViewModel.Dependencies> viewModelDependencies;

  public AccountCreationFragment() {
    SolletixApplication.getComponent().inject(this);
    behaviors.add(DISMISS_KEYBOARD);
  }

  @Override
  public AttachableI.DetachedI<Object, Object, Object, AccountCreationViewModel> onCreateViewModel(Bundle savedInstanceState) {
    return new AnyAttachable.Detached<>(viewModelDependencies.get(), null, AccountCreationViewModel::new);
  }

  @Override public Disposable onViewModelAttached(AccountCreationViewModel viewModel) {
    // Both subscriptions go into one CompositeDisposable. Disposing the returned value stops the
    // form bindings and the login-URL handling together.
    return new CompositeDisposable(super.onViewModelAttached(viewModel), openSocialLoginUrls(viewModel.getSocialLogin()));
  }
}
