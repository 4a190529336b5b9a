/*
 * Builds the password-recovery form, seeded from a handle passed in the fragment arguments.
 * newInstance stores the handle, and onCreateViewModel reads the arguments back into the view
 * model's Model. Once attached, each snackbar the view model builds for this fragment's view is
 * shown.
 */
package com.solletix.core.fragments.accounts;

import android.os.Bundle;

import com.google.android.material.snackbar.Snackbar;

import com.solletix.core.SolletixApplication;
import com.solletix.core.viewmodels.accounts.AccountPasswordRecoveryComponent;
import com.solletix.core.viewmodels.accounts.AccountPasswordRecoveryViewModel;
import com.solletix.core.viewmodels.base.AnyAttachable;
import com.solletix.core.viewmodels.base.AttachableI;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import javax.inject.Inject;
import javax.inject.Provider;

/** Asks the store to mail a password reset for the account's e-mail address. */
public class AccountPasswordRecoveryFragment extends AccountFormFragment<AccountPasswordRecoveryViewModel, AccountPasswordRecoveryComponent> {

  @Inject Provider<AccountPasswordRecoveryViewModel.Dependencies> viewModelDependencies;

  public AccountPasswordRecoveryFragment() {
    SolletixApplication.getComponent().inject(this);
    behaviors.add(DISMISS_KEYBOARD);
  }

  /**
   * Use this factory rather than the bare constructor, because only this path fills in the
   * arguments that onCreateViewModel reads.
   */
  public static AccountPasswordRecoveryFragment newInstance(String handle) {
    AccountPasswordRecoveryFragment fragment = new AccountPasswordRecoveryFragment();
    // The handle is kept in the arguments so it survives recreation. Android rebuilds the fragment
    // through the no-argument constructor and restores its arguments.
    fragment.setArguments(AccountPasswordRecoveryViewModel.bundle(handle));
    return fragment;
  }

  /** The view model's "mail sent" snackbar shows on this screen's view. */
  @Override public Disposable onViewModelAttached(AccountPasswordRecoveryViewModel viewModel) {
    // requireView() throws if the view model attaches before this fragment has a view. Each
    // emitted Snackbar is shown as it arrives.
    return new CompositeDisposable(super.onViewModelAttached(viewModel),
        viewModel.snackbar(requireView()).subscribe(Snackbar::show));
  }

  @Override
  public AttachableI.DetachedI<Object, Object, Object, AccountPasswordRecoveryViewModel> onCreateViewModel(Bundle savedInstanceState) {
    // Unlike the other account screens, this one passes a Model built from getArguments(), so the
    // form starts from the given handle.
    return new AnyAttachable.Detached<>(viewModelDependencies.get(), new AccountPasswordRecoveryViewModel.Model(getArguments()), AccountPasswordRecoveryViewModel::new);
  }
}
