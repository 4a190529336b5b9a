/*
 * Runs the account-edit form and the dialogs it raises. The view model asks for dialogs through
 * two streams. A confirmation request is shown under a fixed tag, and its dialog's view model is
 * then pushed into dialogViewModels, which the bindings hand back to the view model. Plain dialog
 * fragments are shown without a tag. Back presses go to the view model when one is present.
 */
package com.solletix.core.fragments.accounts;

import android.os.Bundle;

import com.solletix.core.SolletixApplication;
import com.solletix.core.fragments.ConfirmationDialogFragment;
import com.solletix.core.library.util.Boxing;
import com.solletix.core.library.util.F;
import com.solletix.core.viewmodels.ConfirmationDialogViewModel;
import com.solletix.core.viewmodels.accounts.AccountEditComponent;
import com.solletix.core.viewmodels.accounts.AccountEditViewModel;
import com.solletix.core.viewmodels.base.AnyAttachable;
import com.solletix.core.viewmodels.base.AttachableI;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import javax.inject.Inject;
import javax.inject.Provider;

/** Edits the signed-in account's details; leaving with unsaved changes asks first. */
public class AccountEditFragment extends AccountFormFragment<AccountEditViewModel, AccountEditComponent> {
  /**
   * This fixed tag is used for the confirmation dialog in the child fragment manager.
   */
  private static final String CONFIRMATION_DIALOG_TAG = "confirmation_dialog_tag";

  @Inject Provider<AccountEditViewModel.Dependencies> viewModelDependencies;

  /**
   * A PublishSubject keeps no history. A dialog view model emitted before the view model
   * subscribes through the bindings is never seen by it.
   */
  private final PublishSubject<ConfirmationDialogViewModel> dialogViewModels = PublishSubject.create();

  public AccountEditFragment() {
    SolletixApplication.getComponent().inject(this);
    behaviors.add(DISMISS_KEYBOARD);
  }

  @Override
  public AttachableI.DetachedI<Object, Object, Object, AccountEditViewModel> onCreateViewModel(Bundle savedInstanceState) {
    return new AnyAttachable.Detached<>(viewModelDependencies.get(), null, AccountEditViewModel::new);
  }

  @Override public Object viewModelBindings() {
    // Replaces the base bindings. It passes the same host view and toolbar clicks, plus the dialog
    // view-model stream and the host view's component.
    return new AccountEditViewModel.Bindings(getComponentHostView(), dialogViewModels, getToolbarNavigationItemClicks(), getComponentHostView().component());
  }

  @Override public Disposable onViewModelAttached(AccountEditViewModel viewModel) {
    CompositeDisposable disposables = new CompositeDisposable(super.onViewModelAttached(viewModel));
    disposables.add(viewModel.onShowConfirmationDialog().subscribe(request -> {
      ConfirmationDialogFragment fragment = request.getFragment();
      fragment.show(getChildFragmentManager(), CONFIRMATION_DIALOG_TAG);
      // The dialog's view model is emitted only after show() has been called. The edit view model
      // therefore receives it once the dialog has been handed to the child fragment manager.
      dialogViewModels.onNext(fragment.getViewModel());
    }));
    // These dialogs get a null tag, so unlike the confirmation dialog they cannot be looked up
    // again by tag.
    disposables.add(viewModel.getDialogs().subscribe(fragment -> fragment.show(getChildFragmentManager(), null)));
    return disposables;
  }

  @Override public boolean onInterceptBackPressed() {
    // False is the fallback passed to Boxing.b. When no view model result is available, the back
    // press is not intercepted.
    return Boxing.b(F.optionalMap(viewModel.getValue(), AccountEditViewModel::onInterceptBackPressed), false);
  }
}
