/*
 * A form screen that sets the password of an account from an activation handle and token, then
 * signs the account in. The constructor injects the fields and adds keyboard dismissal to the
 * form's behaviours. newInstance stores the handle and token in the arguments, and
 * onCreateViewModel builds a detached view model whose model reads them back.
 */
package com.solletix.core.fragments.accounts;

import android.os.Bundle;

import com.solletix.core.SolletixApplication;
import com.solletix.core.viewmodels.accounts.AccountActivationComponent;
import com.solletix.core.viewmodels.accounts.AccountActivationViewModel;
import com.solletix.core.viewmodels.base.AnyAttachable;
import com.solletix.core.viewmodels.base.AttachableI;

import javax.inject.Inject;
import javax.inject.Provider;

/** Sets the password of an account from its activation link, then signs it in. */
public class AccountActivationFragment extends AccountFormFragment<AccountActivationViewModel, AccountActivationComponent> {

  /**
   * A Provider, so each view model created gets dependencies from a fresh get() call.
   */
  @Inject Provider<AccountActivationViewModel.Dependencies> viewModelDependencies;

  public AccountActivationFragment() {
    // Injecting in the constructor means the provider is already set before any lifecycle method
    // runs.
    SolletixApplication.getComponent().inject(this);
    behaviors.add(DISMISS_KEYBOARD);
  }

  public static AccountActivationFragment newInstance(String handle, String token) {
    AccountActivationFragment fragment = new AccountActivationFragment();
    fragment.setArguments(AccountActivationViewModel.bundle(handle, token));
    return fragment;
  }

  @Override
  public AttachableI.DetachedI<Object, Object, Object, AccountActivationViewModel> onCreateViewModel(Bundle savedInstanceState) {
    // getArguments is used here without a check, so the fragment should be made through
    // newInstance, which sets the handle and token.
    return new AnyAttachable.Detached<>(viewModelDependencies.get(), new AccountActivationViewModel.Model(getArguments()), AccountActivationViewModel::new);
  }
}
