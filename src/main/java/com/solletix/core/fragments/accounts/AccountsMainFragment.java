/*
 * Hosts the accounts main screen, which has a collapsible header, a fallback standard toolbar and
 * a content area filled by a form-component host view, all driven by a view model from an injected
 * provider. onCreate injects dependencies and reads the back-action argument. onViewCreated
 * creates the view model, adds the host view and subscribes the header, title, state and content
 * streams into one CompositeDisposable, which onDestroyView disposes. A BehaviorSubject publishes
 * the current view model, or empty once the view is destroyed, through getFragmentViewModel.
 * Camera permission results and profile-picture activity results are routed back into the view
 * model.
 */
package com.solletix.core.fragments.accounts;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solletix.core.SolletixApplication;
import com.solletix.core.R;
import com.solletix.core.fragments.NavigationControllerFragmentInterface;
import com.solletix.core.library.analytics.AnalyticsTracker;
import com.solletix.core.library.components.views.FormComponentHostView;
import com.solletix.core.library.reactive3.bindings.RxToolbar;
import com.solletix.core.library.reactive3.helpers.O;
import com.solletix.core.library.reactive3.helpers.WithIndex;
import com.solletix.core.library.stores.StoreTheme;
import com.solletix.core.library.theming.Rule;
import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.library.theming.utils.ThemingUtils;
import com.solletix.core.library.util.UserPermissions;
import com.solletix.core.ui.Toolbar;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.accounts.AccountsMainContentComponent;
import com.solletix.core.viewmodels.accounts.AccountsMainViewModel;
import com.solletix.core.viewmodels.helpers.Change;
import com.solletix.core.views.AccountsMainHeaderView;
import com.solletix.core.views.util.ViewUtils;
import com.jakewharton.rxbinding4.view.RxView;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class AccountsMainFragment extends Fragment implements NavigationControllerFragmentInterface, AccountsMainHeaderView.PermissionManager {

	public static String BACK_ACTION_ICON = "back_action_icon";

	@BindView(R.id.container) ViewGroup root;
	@BindView(R.id.coordinator) ViewGroup coordinator;
	@BindView(R.id.inventory_main_header_view) AccountsMainHeaderView mainHeaderView;
	@BindView(R.id.content_container) ViewGroup contentContainer;
	@BindView(R.id.standard_toolbar_container) ViewGroup standardToolbarContainer;
	@BindView(R.id.standard_toolbar) Toolbar standardToolbar;

	@Inject StoreTheme storeTheme;
	@Inject ThemingEngine themingEngine;
	@Inject Provider<AccountsMainViewModel> viewModelProvider;
	@Inject AnalyticsTracker analyticsTracker;

	private Unbinder unbinder;
	private AccountsMainViewModel viewModel;
	private CompositeDisposable disposables;
	private FormComponentHostView<AccountsMainContentComponent> contentComponentHostView;
	/**
	 * Holds the latest view model for late subscribers and is reset to empty in onDestroyView, so
	 * observers never keep a model whose view is gone.
	 */
	private BehaviorSubject<Optional<AccountsMainViewModel>> viewModelSubject = BehaviorSubject.create();
	/**
	 * Toggled by the appear and disappear transition callbacks; its negation is passed to
	 * viewModel.bind when the view is created.
	 */
	private boolean inBackground = false;
	private boolean showCloseButton;

	/**
	 * Last value from applyBottomInset; the layout listener in onViewCreated does nothing while it
	 * is below 1.
	 */
	private int bottomInsetPixels = 0;


	/**
	 * Stores the icon code in the arguments so it survives fragment recreation; onCreate reads it
	 * back.
	 */
	public static AccountsMainFragment newInstance(int backActionIcon) {
		Bundle args = new Bundle();
		args.putInt(BACK_ACTION_ICON, backActionIcon);

		AccountsMainFragment fragment = new AccountsMainFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Uses 1, which is not the close code, so the header back button stays hidden and the toolbar
	 * has no navigation icon.
	 */
	public static AccountsMainFragment newInstance() {
		return newInstance(1);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SolletixApplication.getComponent().inject(this);
		// Arguments must be set, as both factories do; a missing key reads as 0, which means back
		// mode.
		int backActionIcon = getArguments().getInt(BACK_ACTION_ICON, 0);
		// 2 selects the close icon instead of the back icon
		showCloseButton = backActionIcon == 2;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_accounts_main, container, false);
		unbinder = ButterKnife.bind(this, view);
		// After theming applies rules to root, a solid background colour is copied to the
		// coordinator and the header scrim so they match; other drawable types leave them
		// unchanged.
		ThemingUtils.setOnThemeListener(root, new ThemingUtils.OnThemeListener<ViewGroup>() {
			@Override
			public void willApplyRules(ViewGroup view, List<Rule> rules) {

			}

			@Override
			public void didApplyRules(ViewGroup view, List<Rule> rules) {
				Drawable background = view.getBackground();
				if (background instanceof ColorDrawable) {
					int color = ((ColorDrawable)background).getColor();
					coordinator.setBackgroundColor(color);
					mainHeaderView.setContentScrimColor(color);
				}
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		unbinder.unbind();
		// Ends every subscription made in onViewCreated and onResume; a fresh container is created
		// on the next onViewCreated.
		disposables.dispose();
		disposables = null;
		viewModelSubject.onNext(Optional.empty());
		contentComponentHostView = null;

		// Hands the whole view tree to the application's object watcher once the fragment has
		// released it.
		ViewUtils.watchChildViewsRecursively((ViewGroup) getView(), SolletixApplication.getObjectWatcher());
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		viewModel = viewModelProvider.get();
		disposables = new CompositeDisposable();

		// Must run before the bindings below, because it creates contentComponentHostView, which
		// viewModel.bind and the content subscriptions use.
		bindSubViews(view);
		Observable.merge(
			RxToolbar.Companion.navigationItemClicks(standardToolbar),
			mainHeaderView.getDismissClicks()
		);

		FrameLayout backButton = mainHeaderView.findViewById(R.id.back_button);
		Observable closeButtonsSignal;
		// In close mode the header back button is shown with the close icon on a white-tinted,
		// raised background, and both its clicks and the toolbar navigation clicks form
		// closeButtonsSignal. Otherwise the signal is empty and completes without emitting.
		if (showCloseButton) {
			backButton.setVisibility(View.VISIBLE);
			standardToolbar.setNavigationIcon(getContext().getResources().getDrawable(R.drawable.close_button, null));
			((AppCompatImageView) backButton.findViewById(R.id.back_button_icon)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.close_button, null));
			View backButtonBackground = view.findViewById(R.id.back_button_background);
			backButtonBackground.getBackground().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
			ViewCompat.setElevation(backButtonBackground, 24f);
			backButtonBackground.setTranslationZ(6f);
			closeButtonsSignal = Observable.merge(RxView.clicks(backButton), RxToolbar.Companion.navigationItemClicks(standardToolbar));
		} else {
			backButton.setVisibility(View.GONE);
			standardToolbar.setNavigationIcon(null);
			closeButtonsSignal = Observable.empty();
		}
		// !inBackground is true unless a disappear transition has started without a later appear.
		disposables.add(viewModel.bind(view.getContext(), contentComponentHostView, !inBackground, this, closeButtonsSignal));
		disposables.add(mainHeaderView.bindViewModel(viewModel));
		if (storeTheme.isAccountMainContentElevationEnabled()) {
			// translationZ becomes -percentage times the elevation: with elevation 8 and the
			// header half collapsed, z is 8 - 4 = 4, reaching 0 when fully collapsed.
			disposables.add(mainHeaderView.getPercentageCollapsed()
				.subscribe(percentage -> contentContainer.setTranslationZ(percentage * -contentContainer.getElevation())));
		} else {
			// Only remove the elevation if that feature flag is NOT turned on.
			contentContainer.setElevation(0);
		}
		disposables.add(viewModel.getTitle().subscribe(standardToolbar::setTitle));
		// Repeated states are dropped, and each state is paired with its index so only the first
		// (index 0) is applied without animation.
		disposables.add(viewModel.getState().distinctUntilChanged().lift(new WithIndex<>()).map(o -> new Change<>(o.second, o.first != 0))
			.subscribe(this::handleToolbarChange));
		disposables.add(viewModel.getContentComponent().subscribe(contentComponentHostView::update));
		// If the host view's bottom overhangs the root by less than the bottom inset, its minimum
		// height grows by the inset. Example: root height 1000, host top 300 and height 750 give
		// an offset of 50; with an inset of 120, 50 lies between 0 and 120, so the minimum height
		// becomes 870. The change is posted to run after the current layout pass.
		disposables.add(com.solletix.core.library.reactive3.bindings.RxView.Companion.layoutChanges(contentComponentHostView).subscribe(o -> {

			if (bottomInsetPixels < 1) {
				return;
			}

			int parentHeight = view.getHeight();
			int offsetFromContainer = (getRelativeTop(contentComponentHostView, view) + contentComponentHostView.getHeight()) - parentHeight;
			if (offsetFromContainer > 0 && offsetFromContainer < bottomInsetPixels) {
				contentComponentHostView.post(() -> {
					contentComponentHostView.setMinimumHeight(contentComponentHostView.getHeight() + bottomInsetPixels);
				});
			}
		}));

		// Published only after every binding is in place.
		viewModelSubject.onNext(Optional.of(viewModel));
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// viewModel is null until the first onViewCreated.
		if (viewModel != null) {
			viewModel.onResume();
		}

		if (viewModel != null) {
			// Errors are ignored, and the subscription lives in disposables, so it ends with the
			// view.
			disposables.add(viewModel.refreshEffectiveAccount().subscribe(x -> {
			}, e -> {
			}));
		}

		analyticsTracker.viewAccountMain();
	}

	private void bindSubViews(View view) {
		ThemingUtils.setNeedsTheme(standardToolbar);

		contentComponentHostView = new FormComponentHostView<>(view.getContext(), themingEngine);
		// The height wraps its content, so the overhang arithmetic in the layout listener measures
		// the real content height.
		contentContainer.addView(contentComponentHostView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Turns a state into a layout: a positive app bar height makes the header act as the toolbar
	 * and hides the standard toolbar container, while 0 shows the container and collapses the
	 * header to zero height.
	 */
	private void handleToolbarChange(Change<AccountsMainViewModel.State> e) {
		ViewGroup view = (ViewGroup) getView();
		if (view == null) {
			return;
		}
		int pixels = ViewUtils.dpToPx(e.value.getAppBarHeightDp());
		boolean showToolbar = pixels > 0;
		// When switching from the standard toolbar to the header, the header is hidden before the
		// transition captures its start state and shown again afterwards, so an animated change
		// fades it in.
		if (standardToolbarContainer.getVisibility() == View.VISIBLE && showToolbar) {
			mainHeaderView.setVisibility(View.GONE);
		}
		if (e.animated) {
			TransitionManager.beginDelayedTransition(view);
		}
		mainHeaderView.setLoyaltyInfoVisibility(e.value.showLoyaltyInfo());
		mainHeaderView.setLoyaltyPointBalanceVisibility(e.value.showPointsBalance());
		mainHeaderView.setLoyaltyMembershipLevelVisibility(e.value.showMembershipLevel());
		mainHeaderView.setCardVisibility(e.value.showCustomerCard());
		mainHeaderView.setToolbarVisibility(showToolbar);
		if (standardToolbarContainer.getVisibility() == View.VISIBLE && showToolbar) {
			mainHeaderView.setVisibility(View.VISIBLE);
		}
		standardToolbarContainer.setVisibility(showToolbar ? View.GONE : View.VISIBLE);
		mainHeaderView.setExpanded(showToolbar, false);
		ViewGroup.LayoutParams layoutParams = mainHeaderView.getLayoutParams();
		layoutParams.height = pixels;
		mainHeaderView.setLayoutParams(layoutParams);
		mainHeaderView.animateViewsIn();
	}

	/**
	 * Adds getTop for each ancestor until pView is reached; myView must be a descendant of pView,
	 * or the walk leaves the view tree.
	 */
	private int getRelativeTop(View myView, View pView) {
		if (myView.getParent() == pView) {
			return myView.getTop();
		} else {
			return myView.getTop() + getRelativeTop((View) myView.getParent(), pView);
		}
	}

	@Nullable
	@Override
	public rx.Observable<AccountsMainViewModel> getFragmentViewModel() {
		return O.optionalToNullable(viewModelSubject);
	}

	@Override
	public void onAppearTransitionStart() {
		inBackground = false;
	}

	@Override
	public void onAppearTransitionEnd() {

	}

	@Override
	public void onDisappearTransitionStart() {
		inBackground = true;
	}

	@Override
	public void onDisappearTransitionEnd(boolean isPushing) {

	}

	@Override
	public boolean onInterceptBackPressed() {
		// The back press is never consumed here.
		return false;
	}

	@Override
	public void applyBottomInset(int bottomInsetPixels) {
		// Only stored; it takes effect at the next layout change of the host view.
		this.bottomInsetPixels = bottomInsetPixels;
	}

	@Override
	public void applyBottomNavigationTranslationY(float translationY) {

	}

	@Override
	public Fragment asFragment() {
		return this;
	}

	@Override
	public rx.Observable<Boolean> shouldDisplayBottomNavigation() {
		// The bottom navigation is always shown, with no accessory height.
		return rx.Observable.just(true);
	}

	@Override
	public rx.Observable<Optional<Integer>> bottomAccessoryViewHeight() {
		return rx.Observable.just(Optional.empty());
	}

	@Override
	public rx.Observable<Boolean> handleReset() {
		View view = getView();
		if (view == null) return rx.Observable.just(false);
		// Scrolls the content to the top and reports true; it reports false when the view is gone
		// or no NestedScrollView has that id.
		NestedScrollView contentScroll = view.findViewById(R.id.content_container);
		if (contentScroll == null) return rx.Observable.just(false);
		contentScroll.smoothScrollTo(0, 0);
		return rx.Observable.just(true);
	}

	@Override
	public void requestPermission() {
		// If the permission is already granted, true is pushed at once. Otherwise it is requested
		// with code 888 on API 23 and up; below that, nothing is pushed.
		if (UserPermissions.Companion.isCameraPermissionGranted(getContext())) {
			viewModel.getPermissionResultSubject().onNext(true);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(new String[]{Manifest.permission.CAMERA}, 888);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (viewModel == null) {
			return;
		}

		if (requestCode == 888) {
			// An empty grantResults, as when the request is cancelled, counts as denied.
			viewModel.getPermissionResultSubject().onNext(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Image data is forwarded only for a successful profile-picture request while a view model
		// exists.
		if (requestCode == AccountsMainHeaderView.PROFILE_PICTURE_REQUEST && resultCode == Activity.RESULT_OK && viewModel != null) {
			viewModel.getAvatarViewmodel().getProfileImageManager().processData(data);
		}
	}
}
