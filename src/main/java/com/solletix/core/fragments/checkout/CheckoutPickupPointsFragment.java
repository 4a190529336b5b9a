/*
 * Lets the user search and pick a pickup point for a checkout method given in the arguments.
 * onCreate creates a PickUpPointsViewModel from the method code. onViewCreated attaches it to
 * search text, list clicks, toolbar back clicks, keyboard visibility and an appear-transition
 * signal, and binds the list adapter to it. When the arguments carry a fragment reference and that
 * fragment implements OnPickUpPointSelectedListener, the view model's selections are forwarded to
 * it. onViewCreated keeps each subscription in its own field, and onDestroyView disposes them all
 * and detaches the view model, so attach and detach happen once per view.
 */
package com.solletix.core.fragments.checkout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solletix.core.SolletixApplication;
import com.solletix.core.R;
import com.solletix.core.adapters.PickupPointAdapter;
import com.solletix.core.fragments.FragmentInterface;
import com.solletix.core.fragments.NavigationControllerFragmentInterface;
import com.solletix.core.library.reactive3.bindings.RxActivity;
import com.solletix.core.library.reactive3.bindings.RxToolbar;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.theming.utils.ThemingUtils;
import com.solletix.core.library.util.F;
import com.solletix.core.models.checkout.PickUpPoint;
import com.solletix.core.models.checkout.SelectedCheckoutMethod;
import com.solletix.core.ui.IconButton;
import com.solletix.core.ui.LinearLayoutManager;
import com.solletix.core.ui.Toolbar;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.base.AnyAttachable;
import com.solletix.core.viewmodels.base.FragmentViewModel;
import com.solletix.core.viewmodels.base.VarAttachable;
import com.solletix.core.viewmodels.checkout.PickUpPointsViewModel;
import com.jakewharton.rxbinding4.view.RxView;
import com.jakewharton.rxbinding4.widget.RxTextView;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Pair;

public class CheckoutPickupPointsFragment extends Fragment implements FragmentInterface, NavigationControllerFragmentInterface {

  /**
   * Implemented by the referenced fragment that wants the chosen pickup point; see onViewCreated.
   */
  interface OnPickUpPointSelectedListener {
    void onPickUpPointSelected(PickUpPoint pickupPoint);
  }

  @Inject Resources resources;
  @Inject Provider<PickUpPointsViewModel.Dependencies> viewModelDependenciesProvider;
  /**
   * Created once in onCreate, attached in onViewCreated and detached in onDestroyView.
   */
  protected VarAttachable<PickUpPointsViewModel> viewModel = new VarAttachable<>();

  @BindView(2152) RecyclerView recyclerView;
  @BindView(2200) EditText searchEditText;
  @BindView(1756) IconButton clearButton;
  @BindView(1787) FrameLayout contentFrame;
  @BindView(2138) ProgressBar progressIndicator;
  @BindView(2288) Toolbar toolbar;

  protected PickupPointAdapter adapter;
  protected Unbinder unbinder;
  private Disposable viewSubscriptions;
  private Disposable selectionSubscription;
  /**
   * Recreated in each onCreate. It is only ever completed, in onAppearTransitionEnd, never given a
   * value.
   */
  BehaviorSubject<Boolean> fragmentTransitionFinished;
  private Disposable loadingStateSub;
  private Disposable titleSub;
  private Disposable itemClickSubscription;
  private Disposable toolbarBackPressedSubscription;
  private Disposable clickSubscriptions;

  public static CheckoutPickupPointsFragment newInstance(String checkoutMethodCode) {
    // Passes no fragment reference, so selections are not forwarded to any fragment.
    return create(checkoutMethodCode, null);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    fragmentTransitionFinished = BehaviorSubject.create();
    SolletixApplication.getComponent().inject(this);
    Bundle args = getArguments();
    String checkoutMethodCode = PickUpPointsViewModel.checkoutMethodCode(args);
    // Fails fast when the arguments lack a method code, so instances must come from create or
    // newInstance with a non-null code.
    if (checkoutMethodCode == null) {
      throw new IllegalStateException("CheckoutPickupPointsFragment was initialized without checkout method code");
    }
    viewModel.create(new AnyAttachable.Detached<>(
        viewModelDependenciesProvider.get(),
        new SelectedCheckoutMethod(checkoutMethodCode, null),
        PickUpPointsViewModel::new
    ));
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    LayoutInflater activityInflater = LayoutInflater.from(getActivity());
    View view = activityInflater.inflate(R.layout.fragment_checkout_pickup_points, container, false);
    unbinder = ButterKnife.bind(this, view);

    // A new adapter is made for each view; it is bound to the view model in onViewCreated.
    adapter = new PickupPointAdapter(getContext());

    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ThemingUtils.style(toolbar).c(R.string.theme_identifier_class_transparent_toolbar);
    ThemingUtils.setNeedsTheme(toolbar);

    // The back arrow comes from app drawables with no theme and is only set when it resolves.
    Drawable backArrow = getContext().getResources().getDrawable(R.drawable.back_arrow, null);
    if (backArrow != null) {
      toolbar.setNavigationIcon(backArrow);
    }

    // setup content
    searchEditText.setHint(resources.getString(R.string.NativeCheckout_PickupInStore_SearchForZipOrCity));
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
    Observable<Integer> itemClicks = RxJavaInterop.toV3Observable(adapter.clickEvents());

    // share() lets the view model binding and the keyboard-hiding subscription below use one
    // upstream subscription to the toolbar.
    Observable<Object> toolbarBackPressed = RxToolbar.Companion.navigationItemClicks(toolbar).share();
    clearButton.setIcon(resources.getDrawable(R.string.asset_clear));

    Pair<PickUpPointsViewModel, Disposable> attached = viewModel.attach(
        new PickUpPointsViewModel.Bindings(
            RxTextView.textChanges(searchEditText).doOnNext(charSequence -> clearButton.setVisibility(
                charSequence != null && charSequence.length() > 0 ? View.VISIBLE : View.GONE
            )).map(c -> c.toString()),
            itemClicks,
            toolbarBackPressed,
            RxActivity.keyboardVisibilityChanges(getActivity()),
            fragmentTransitionFinished
        )
    );

    // attach can return null. In that case the adapter, title and selection wiring are all
    // skipped.
    if (attached != null) {
      viewSubscriptions = RxJavaInterop.toV3Disposable(adapter.bindViewModel(attached.component1()));
      titleSub = attached.component1().getTitle().subscribe(newTitle -> toolbar.setTitle(newTitle), Functions.emptyConsumer());

      Bundle fragmentReference = PickUpPointsViewModel.fragmentReference(getArguments());
      if (fragmentReference != null) {
        // Looks up a fragment stored in the reference bundle under this key, so the storing side
        // must use the same key.
        Fragment fragment = getFragmentManager().getFragment(fragmentReference, "CheckoutSelectMethodFragment::reference");
        if (fragment instanceof OnPickUpPointSelectedListener) {
          selectionSubscription = attached.component1().selections().subscribe(((OnPickUpPointSelectedListener) fragment)::onPickUpPointSelected, Functions.emptyConsumer());
        }
      }
    }

    // Throws if the view model holds no value. Errors from the loading stream are ignored.
    loadingStateSub = Objects.requireNonNull(viewModel.getValue()).isLoading().subscribe(this::updateUiAccordingToLoadingState, Functions.<Throwable>emptyConsumer());

    clickSubscriptions = RxView.clicks(clearButton).subscribe(o -> {
      // Clearing the text goes back through textChanges, which hides the clear button and sends ""
      // to the view model.
      searchEditText.setText("");
    }, Functions.emptyConsumer());

    // Tapping a list item or the toolbar back button also dismisses the keyboard, alongside the
    // view model handling.
    itemClickSubscription = itemClicks.subscribe(o -> hideKeyboard(searchEditText), Functions.emptyConsumer());

    toolbarBackPressedSubscription = toolbarBackPressed.subscribe(o -> hideKeyboard(searchEditText), Functions.emptyConsumer());
  }

  /**
   * Drops focus from the view and hides the soft keyboard for its window; a null view does
   * nothing.
   */
  private void hideKeyboard(@Nullable View view) {
    if (view != null) {
      view.clearFocus();
      InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * While loading, the spinner shows and the list is hidden. When loading ends, the list fades
   * from alpha 0 to 1 over 500 ms.
   */
  private void updateUiAccordingToLoadingState(boolean isLoading) {
    progressIndicator.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    if (isLoading) {
      recyclerView.setVisibility(View.GONE);
    } else {
      recyclerView.setAlpha(0f);
      recyclerView.setVisibility(View.VISIBLE);
      recyclerView.animate().alpha(1f).setDuration(500).start();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    F.ifSome(unbinder, Unbinder::unbind);
    F.ifSome(viewSubscriptions, Disposable::dispose);
    // Pairs with the attach in onViewCreated, so the next view can attach the same view model
    // again.
    viewModel.detach();
    F.ifSome(clickSubscriptions, Disposable::dispose);
    F.ifSome(selectionSubscription, Disposable::dispose);
    F.ifSome(itemClickSubscription, Disposable::dispose);
    F.ifSome(toolbarBackPressedSubscription, Disposable::dispose);
    F.ifSome(loadingStateSub, Disposable::dispose);
    F.ifSome(titleSub, Disposable::dispose);
  }

  @Override public boolean onInterceptBackPressed() {
    return false;
  }

  @Override
  public rx.Observable<? extends FragmentViewModel> getFragmentViewModel() {
    // Same RxJava 3 to RxJava 1 bridge as elsewhere: DROP backpressure, and an empty Optional is
    // delivered as null.
    return RxJavaInterop.toV1Observable(viewModel.getViewModel(), BackpressureStrategy.DROP).map(Optional::getValueOrNull);
  }

  @Override public void onAppearTransitionStart() {

  }

  @Override public void onAppearTransitionEnd() {
    // Completion is the signal. A subscriber arriving later receives the completion immediately
    // from the BehaviorSubject.
    fragmentTransitionFinished.onComplete();
  }

  @Override public void onDisappearTransitionStart() {

  }

  @Override public void onDisappearTransitionEnd(boolean isFragmentBeingRemoved) {

  }

  @Override public rx.Observable<Boolean> handleReset() {
    return null;
  }

  @Override public rx.Observable<Boolean> shouldDisplayBottomNavigation() {
    return null;
  }

  @Override public rx.Observable<Optional<Integer>> bottomAccessoryViewHeight() {
    return rx.Observable.just(Optional.empty());
  }

  @Override public void applyBottomInset(int bottomInset) {

  }

  @Override public void applyBottomNavigationTranslationY(float translationY) {

  }

  /**
   * Packs the method code and optional fragment reference into the arguments. onCreate and
   * onViewCreated read them back with the view model's helpers.
   */
  public static CheckoutPickupPointsFragment create(String checkoutMethodCode, Bundle fragmentReference) {
    CheckoutPickupPointsFragment fragment = new CheckoutPickupPointsFragment();
    fragment.setArguments(PickUpPointsViewModel.bundle(checkoutMethodCode, fragmentReference));
    return fragment;
  }

  @Override public Fragment asFragment() {
    return this;
  }

}
