/*
 * Builds the sign-in screen on the shared account form. Injection happens in the constructor, so
 * the dependencies exist before the view model is created. onCreateViewModel wraps them into a
 * detached view model without a model. onViewModelAttached adds the opening of single sign-on URLs
 * to the base form bindings.
 */
package com.solletix.core.fragments.accounts;

import android.os.Bundle;

import com.solletix.core.SolletixApplication;
import com.solletix.core.viewmodels.accounts.AccountLoginComponent;
import com.solletix.core.viewmodels.accounts.AccountLoginViewModel;
import com.solletix.core.viewmodels.base.AnyAttachable;
import com.solletix.core.viewmodels.base.AttachableI;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import javax.inject.Inject;
import javax.inject.Provider;

/** Sign in with e-mail and password or a single sign-on provider. */
public class AccountLoginFragment extends AccountFormFragment<AccountLoginViewModel, AccountLoginComponent> {

  @Inject Provider<AccountLoginViewModel.Dependencies> viewModelDependencies;

  public AccountLoginFragment() {
    SolletixApplication.getComponent().inject(this);
    behaviors.add(DISMISS_KEYBOARD);
  }

  @Override
  public AttachableI.DetachedI<Object, Object, Object, AccountLoginViewModel> onCreateViewModel(Bundle savedInstanceState) {
    // The null model means this screen starts with no arguments-derived state.
    return new AnyAttachable.Detached<>(viewModelDependencies.get(), null, AccountLoginViewModel::new);
  }

  @Override public Disposable onViewModelAttached(AccountLoginViewModel viewModel) {
    // The form bindings and the social-login subscription are disposed as one unit.
    return new CompositeDisposable(super.onViewModelAttached(viewModel), openSocialLoginUrls(viewModel.getSocialLogin()));
  }
}
