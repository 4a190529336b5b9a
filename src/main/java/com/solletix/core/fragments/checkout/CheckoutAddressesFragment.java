/*
 * Shows the checkout address form as a form component driven by CheckoutAddressesViewModel. The
 * view model is created detached from injected dependencies plus a model built from the fragment
 * arguments. Its bindings receive the host view, the toolbar navigation clicks and a subject of
 * confirmation-dialog view models. Once the view model is attached, the fragment shows the
 * confirmation and date-picker dialogs it requests. After a state restore, the fragment
 * re-publishes the view model of a dialog the child fragment manager brought back.
 */
package com.solletix.core.fragments.checkout;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solletix.core.SolletixApplication;
import com.solletix.core.fragments.ConfirmationDialogFragment;
import com.solletix.core.fragments.FormComponentFragment;
import com.solletix.core.fragments.NavigationControllerFragmentInterface;
import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.util.Boxing;
import com.solletix.core.library.util.F;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.ConfirmationDialogViewModel;
import com.solletix.core.viewmodels.HasFragmentViewModel;
import com.solletix.core.viewmodels.base.AnyAttachable;
import com.solletix.core.viewmodels.base.AttachableI;
import com.solletix.core.viewmodels.base.FragmentViewModel;
import com.solletix.core.viewmodels.checkout.CheckoutAddressesComponent;
import com.solletix.core.viewmodels.checkout.CheckoutAddressesViewModel;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import javax.inject.Inject;
import javax.inject.Provider;

import rx.Observable;

public class CheckoutAddressesFragment extends FormComponentFragment<CheckoutAddressesViewModel, CheckoutAddressesComponent> implements HasFragmentViewModel, NavigationControllerFragmentInterface {

  public static final String DATE_PICKER_DIALOG_TAG = "DatePickerDialog";
  /**
   * Used both when showing the confirmation dialog and when looking it up again after restore, so
   * the two places must keep the same tag.
   */
  private static final String CONFIRMATION_DIALOG_TAG = "confirmation_dialog_tag";

  @Inject AnalyticsTracker analyticsTracker;
  @Inject FormComponentFragment.Dependencies formComponentDependencies;
  @Inject Provider<CheckoutAddressesViewModel.Dependencies> viewModelDependenciesProvider;

  /**
   * Carries the view model of each confirmation dialog to the view model's bindings. It is fed
   * both when a dialog is shown and when one is recovered after restore.
   */
  private PublishSubject<ConfirmationDialogViewModel> dialogViewModelSubject = PublishSubject.create();

  /**
   * Injection runs in the constructor, so the injected fields are set before any lifecycle
   * callback that uses them.
   */
  public CheckoutAddressesFragment() {
    SolletixApplication.getComponent().inject(this);
    behaviors.add(DISMISS_KEYBOARD);
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override
  public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);

    // A dialog shown earlier under CONFIRMATION_DIALOG_TAG survives recreation in the child
    // fragment manager. Its view model is pushed again here so the bindings keep receiving it.
    Fragment existingDialog = getChildFragmentManager().findFragmentByTag(CONFIRMATION_DIALOG_TAG);
    if(existingDialog instanceof ConfirmationDialogFragment) {
      dialogViewModelSubject.onNext(((ConfirmationDialogFragment) existingDialog).getViewModel());
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public AttachableI.DetachedI<Object, Object,Object, CheckoutAddressesViewModel> onCreateViewModel(Bundle savedInstanceState) {
    // The arguments bundle written by create() is turned into the model here, so pickUpInStore and
    // returnInStore reach the view model through it.
    return new AnyAttachable.Detached<>(
        viewModelDependenciesProvider.get(),
        new CheckoutAddressesViewModel.Model(getArguments()),
        CheckoutAddressesViewModel::new
    );
  }

  @Override public Object viewModelBindings() {
    return new CheckoutAddressesViewModel.Bindings(
        getComponentHostView(),
            dialogViewModelSubject,
        getToolbarNavigationItemClicks()

    );
  }

  /**
   * The super subscription and both dialog subscriptions go into one CompositeDisposable, so
   * disposing the returned value stops all three.
   */
  @Override public Disposable onViewModelAttached(CheckoutAddressesViewModel viewModel) {
    CompositeDisposable disposables = new CompositeDisposable();

    disposables.add(super.onViewModelAttached(viewModel));

    disposables.add(viewModel.onShowConfirmationDialog().subscribe(request -> {
      ConfirmationDialogFragment fragment = request.getFragment();
      // The dialog is shown first and its view model then forwarded to dialogViewModelSubject. The
      // restore path in onViewStateRestored sends the same value.
      fragment.show(getChildFragmentManager(), CONFIRMATION_DIALOG_TAG);
      dialogViewModelSubject.onNext(fragment.getViewModel());
    }));

    disposables.add(viewModel.getDialogs().subscribe(fragment -> {
      fragment.show(getChildFragmentManager(), DATE_PICKER_DIALOG_TAG);
    }));


    return disposables;
  }

  @Override
  public Observable<Boolean> handleReset() {
    return Observable.just(false);
  }

  @Override
  public Observable<Boolean> shouldDisplayBottomNavigation() {
    return Observable.just(true);
  }

  @Override
  public Observable<Optional<Integer>> bottomAccessoryViewHeight() {
    return Observable.just(Optional.empty());
  }

  @Override
  protected Dependencies formComponentDependencies() {
    return this.formComponentDependencies;
  }

  @Override public void applyBottomNavigationTranslationY(float translation) {

  }

  @Override
  public void applyBottomInset(int bottom) {

  }

  @Override public void onAppearTransitionStart() {

  }

  @Override public void onAppearTransitionEnd() {

  }

  @Override
  public boolean onInterceptBackPressed() {
    return Boxing.b(F.optionalMap(viewModel.getValue(), CheckoutAddressesViewModel::onInterceptBackPressed), false);
  }

  @Override
  public Observable<? extends FragmentViewModel> getFragmentViewModel() {
    // Bridges the RxJava 3 view model stream to RxJava 1 with DROP backpressure. An empty Optional
    // becomes null for subscribers.
    return RxJavaInterop.toV1Observable(viewModel.getViewModel(), BackpressureStrategy.DROP).map(Optional::getValueOrNull);
  }

  /**
   * Stores the two flags in the arguments through the view model's bundle helper.
   * onCreateViewModel reads them back from there.
   */
  public static CheckoutAddressesFragment create(boolean pickUpInStore, boolean returnInStore) {
    CheckoutAddressesFragment fragment = new CheckoutAddressesFragment();
    fragment.setArguments(CheckoutAddressesViewModel.Companion.bundle(pickUpInStore, returnInStore));
    return fragment;
  }

}
