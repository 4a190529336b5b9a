/*
 * A full-screen overlay fragment that shows a launch screen, an optional splash image and a panel
 * of icon, title, subtitle, action button and customer card, all driven by
 * FullscreenOverlayViewModel through RxJava 1 subscriptions. The view model is created once in
 * onCreate. onViewCreated binds every view stream into subs and then publishes the view model on
 * viewModelSubject. onDestroyView unsubscribes and publishes null, and onDestroy completes the
 * subject. showSplashUntil emits the time in epoch milliseconds until which the splash should stay
 * up, or 0 when there is no splash image.
 */
package com.solletix.core.fragments;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solletix.core.SolletixApplication;
import com.solletix.core.R;
import com.solletix.core.ui.Button;
import com.solletix.core.viewmodels.HasFragmentViewModel;
import com.solletix.core.viewmodels.overlay.FullscreenOverlayViewModel;
import com.solletix.core.views.CustomerCardView;
import com.solletix.core.views.util.ViewUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import javax.inject.Inject;
import javax.inject.Provider;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class FullscreenOverlayFragment extends Fragment implements HasFragmentViewModel, FragmentInterface {
  @BindView(R.id.default_action_button) Button actionButton;
  @BindView(R.id.empty_text_primary) TextView primaryEmptyText;
  @BindView(R.id.empty_text_secondary) TextView secondaryEmptyText;
  @BindView(R.id.empty_icon) ImageView icon;
  @BindView(R.id.customer_card_container) LinearLayout customerCardContainer;
  @BindView(R.id.loyalty_card) CustomerCardView customerCard;
  @BindView(R.id.customer_card_text_primary) TextView loyaltyTitle;
  @BindView(R.id.customer_card_text_secondary) TextView loyaltySubtitle;
  @BindView(R.id.splash_screen_view) ImageView splashScreenView;
  @BindView(R.id.launch_screen_background) FrameLayout launchScreenBackground;
  @BindView(R.id.launch_screen_icon) ImageView launchScreenIcon;

  private Unbinder unbinder;

  @Inject Provider<FullscreenOverlayViewModel> viewModelProvider;
  private FullscreenOverlayViewModel viewModel;
  /**
   * Being a BehaviorSubject, a late subscriber to getFragmentViewModel at once gets the current
   * view model, or null once the view is gone.
   */
  private BehaviorSubject<FullscreenOverlayViewModel> viewModelSubject = BehaviorSubject.create();

  private CompositeSubscription subs;

  /**
   * Receives a deadline in milliseconds since the epoch; 0 means it has already passed.
   */
  BehaviorSubject<Long> showSplashUntil = BehaviorSubject.create();
  /**
   * The splash stays up at least 800 ms after the launch background has faded out.
   */
  public final long DEFAULT_MINIMUM_TIME_TO_SHOW_SPLASH = 800;

  public static FullscreenOverlayFragment newInstance() {
    return new FullscreenOverlayFragment();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must run before viewModelProvider is read on the next line.
    SolletixApplication.getComponent().inject(this);
    // The view model is created in onCreate, so it outlives each view rebuilt through onCreateView
    // and onDestroyView.
    viewModel = viewModelProvider.get();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_fullscreen_overlay, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // A fresh CompositeSubscription for each view, because the previous one was unsubscribed in
    // onDestroyView, and an unsubscribed composite unsubscribes anything added to it straight
    // away.
    subs = new CompositeSubscription();

    // getRealSize includes the system bars, so the centering below is measured against the full
    // physical display.
    Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point size = new Point();

    display.getRealSize(size);

    int screenWidth = size.x;
    int screenHeight = size.y;

    // make it appears exactly in the center
    OneShotPreDrawListener.add(launchScreenIcon, () -> {
      int[] position = new int[2];
      launchScreenIcon.getLocationInWindow(position);
      int currentIconHeight = position[1] + launchScreenIcon.getHeight() / 2;
      int screenHeightCenter = screenHeight / 2;
      int translation = currentIconHeight - screenHeightCenter;
      launchScreenIcon.setTranslationY(-translation);
    });


    subs.add(viewModel.getSplashImage()
        .subscribe(splashImage -> {
          // With an image, the launch background fades out over 400 ms and the deadline is set to
          // now plus 800 ms, whether the fade ends or is cancelled. Without one, the splash view
          // is hidden and 0 is emitted, so no wait is imposed.
          if(splashImage.isPresent()) {
            splashScreenView.setImageBitmap(splashImage.getValueOrNull());
            splashScreenView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            launchScreenBackground.animate()
                .alpha(0f)
                .setDuration(400)
                .setListener(new Animator.AnimatorListener() {
                  @Override public void onAnimationStart(Animator animation) {}
                  @Override public void onAnimationEnd(Animator animation) {
                    showSplashUntil.onNext(System.currentTimeMillis() + DEFAULT_MINIMUM_TIME_TO_SHOW_SPLASH);
                  }
                  @Override public void onAnimationCancel(Animator animation) {
                    showSplashUntil.onNext(System.currentTimeMillis() + DEFAULT_MINIMUM_TIME_TO_SHOW_SPLASH);
                  }
                  @Override public void onAnimationRepeat(Animator animation) {}
                })
                .start();
          } else {
            splashScreenView.setVisibility(View.GONE);
            showSplashUntil.onNext(0L);
          }
        }));

    subs.add(viewModel.getIcon().subscribe(icon::setImageDrawable));
    // When the background is not visible it is faded to 3% opacity instead of being removed from
    // the layout.
    subs.add(viewModel.isBackgroundVisible().subscribe(b -> splashScreenView.setAlpha(b ? 1f : 0.03f)));
    subs.add(viewModel.shouldHideLaunchScreen().subscribe(b -> launchScreenBackground.setAlpha(b ? 0f : 1f)));
    subs.add(viewModel.isIconVisible().subscribe(RxView.visibility(icon)));
    subs.add(viewModel.getTitleText().subscribe(RxTextView.text(primaryEmptyText)));
    subs.add(viewModel.isTitleVisible().subscribe(RxView.visibility(primaryEmptyText)));
    subs.add(viewModel.getSubtitleText().subscribe(RxTextView.text(secondaryEmptyText)));
    subs.add(viewModel.isSubtitleVisible().subscribe(RxView.visibility(secondaryEmptyText)));
    subs.add(viewModel.getActionButtonText().subscribe(actionButton::setText));
    subs.add(viewModel.isActionButtonVisible().subscribe(RxView.visibility(actionButton)));
    // Action button taps are handed to the view model, and the returned subscription is owned by
    // subs.
    subs.add(viewModel.bind(RxView.clicks(actionButton).cast(Object.class)));
    subs.add(viewModel.isCustomerCardVisible().subscribe(RxView.visibility(customerCardContainer)));

    // The card title is set once, not bound to a stream.
    loyaltyTitle.setText(viewModel.getCustomerCardTitle());
    subs.add(viewModel.getCustomerCardSubtitle().subscribe(RxTextView.text(loyaltySubtitle)));
    // bindViewModel returns an RxJava 3 disposable; the interop wrapper turns it into a v1
    // Subscription so subs can dispose of it with the rest.
    subs.add(RxJavaInterop.toV1Subscription(customerCard.bindViewModel(viewModel.getCustomerCardViewModel())));

    ViewGroup.LayoutParams layoutParams = customerCard.getLayoutParams();
    // Fixes the card at 214 dp high, whatever height the layout declares.
    layoutParams.height = ViewUtils.dpToPx(214);
    customerCard.setLayoutParams(layoutParams);

    // A true value starts a delayed transition on the root view, so the layout changes that follow
    // are animated.
    subs.add(viewModel.layoutWillChange().subscribe(this::handleLayoutChange));
    // Published last, so observers only get a view model whose views are already bound.
    viewModelSubject.onNext(viewModel);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.unbinder.unbind();
    this.subs.unsubscribe();
    this.subs = null;
    // Publishing null tells observers that the view model no longer has a view.
    this.viewModelSubject.onNext(null);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    SolletixApplication.getObjectWatcher().watch(viewModel);
    SolletixApplication.getObjectWatcher().watch(this);
    // Completing the subject ends every stream returned by getFragmentViewModel.
    this.viewModelSubject.onCompleted();
  }

  @Override public Observable<FullscreenOverlayViewModel> getFragmentViewModel() {
    return viewModelSubject;
  }

  private void handleLayoutChange(Boolean shouldChange) {
    if (shouldChange) {
      TransitionManager.beginDelayedTransition((ViewGroup) getView());
    }
  }

  public Observable<Long> getShowSplashUntil() {
    return showSplashUntil;
  }

  @Override public Fragment asFragment() {
    return this;
  }

  /**
   * Never consumes back presses.
   */
  @Override public boolean onInterceptBackPressed() {
    return false;
  }
}
