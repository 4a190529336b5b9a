package com.solletix.core.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solletix.core.R;
import com.solletix.core.fragments.accounts.AccountsMainFragment;
import com.solletix.core.library.components.specs.Component;
import com.solletix.core.library.components.specs.TextInputComponent;
import com.solletix.core.library.components.views.FormComponentHostView;
import com.solletix.core.library.reactive3.bindings.RxToolbar;
import com.solletix.core.library.reactive3.helpers.O;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.library.util.AccessibilityHelperKt;
import com.solletix.core.library.util.F;
import com.solletix.core.models.StatusMessage;
import com.solletix.core.ui.Toolbar;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.base.FormComponentViewModel;
import com.solletix.core.viewmodels.base.FragmentViewModel;
import com.solletix.core.viewmodels.base.ViewModel;
import com.solletix.core.viewmodels.helpers.Change;
import com.solletix.core.views.util.ViewUtils;
import com.jakewharton.rxbinding4.view.RxView;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Base fragment for a form: puts a FormComponentHostView into checkout_frame and drives a toolbar
 * and a top message bar that slides in and out. Subclasses supply the Dependencies.
 */
public abstract class FormComponentFragment<VM extends FormComponentViewModel<C> & ViewModel<?, ?, ?> & FragmentViewModel, C extends Component<?, ?>>
    extends ComponentFragment<VM, C> {

  @BindView(R.id.checkout_frame) ViewGroup frame;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.message_layout) LinearLayout messageLayout;
  @BindView(R.id.message_text_view) TextView messageTextView;
  @BindView(R.id.message_dismiss) AppCompatImageView dismissButton;
  private Unbinder unbinder;

  @Override protected FormComponentHostView<Component<?, ? extends View>> createHostView(Context context, ThemingEngine themingEngine) {
    return new FormComponentHostView<>(context, themingEngine);
  }

  @Override protected FormComponentHostView<C> getComponentHostView() {
    // The host view is always added at index 0 of the frame in onCreateView. This cast relies on
    // that position, and defaultTransition does too.
    return (FormComponentHostView<C>) frame.getChildAt(0);
  }


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_form_component, container, false);

    ViewGroup lay = view.findViewById(R.id.checkout_frame);
    FormComponentFragment.Dependencies dependencies = formComponentDependencies();
    FormComponentHostView<Component<?, ? extends View>> componentHostView = createHostView(getContext(), dependencies.themingEngine);

    // Index 0 is what getComponentHostView and defaultTransition read back. Keep it if more
    // children are added to the frame.
    lay.addView(componentHostView, 0);

    unbinder = ButterKnife.bind(this, view);

    this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    Drawable navigationIcon = null;
    // 1 = back arrow, 2 = close button
    int icon = getArguments() != null ? getArguments().getInt(AccountsMainFragment.BACK_ACTION_ICON, 1) : 1;
    switch (icon) {
      case 1:
        navigationIcon = Objects.requireNonNull(getContext()).getResources().getDrawable(R.drawable.back_arrow, null);
        break;
      case 2:
        navigationIcon = Objects.requireNonNull(getContext()).getResources().getDrawable(R.drawable.close_button, null);
        break;
      default:
        //do nothing
        break;
    }
    if (navigationIcon != null) {
      this.toolbar.setNavigationIcon(navigationIcon);
    }
    dismissButton.setImageDrawable(dependencies.resources.getDrawable(R.string.asset_checkout_message_dismiss_icon));
    ViewUtils.growHitArea(dismissButton, ViewUtils.dpToPx(12));

    return view;
  }

  @Override public Disposable onViewModelAttached(VM viewModel) {
    toolbar.setTitle(viewModel.getTitle());

    CompositeDisposable compositeDisposable = new CompositeDisposable();

    FormComponentHostView<C> componentHostView = getComponentHostView();
    // The host view is null only if the frame has no child. An already-disposed Disposable then
    // means nothing was bound.
    if (componentHostView == null) {
      return Disposable.disposed();
    }

    compositeDisposable.add(viewModel.fieldValueChanges().subscribe(componentHostView::setValue));

    compositeDisposable.add(viewModel.scrollChanges().subscribe(componentHostView::scrollViewToTop));

    // replay(1).refCount() shares one upstream between the two subscribers, so each dismiss click
    // and message change is seen once by both. The style subscription is added first, so for each
    // change the icon and style class are set before handleMessageChange lays out the bar.
    Observable<Change<Optional<StatusMessage>>> effectiveMessages = FormComponentViewModel
        .effectiveMessages(viewModel.topMessages(), RxView.clicks(dismissButton), formComponentDependencies().scheduler).replay(1).refCount();
    compositeDisposable.add(getMessageStyleSubscription(effectiveMessages));

    compositeDisposable.add(effectiveMessages.subscribe(this::handleMessageChange));
    compositeDisposable.add(componentHostView.nextButtonTapped().subscribe(this::moveToNextFormComponent));

    return compositeDisposable;
  }

  private void moveToNextFormComponent(String ref) throws Throwable {
    // Focus moves to the next TextInputComponent after ref. Nothing happens if there is none or it
    // has no mounted view.
    Component<?, ?> nextComponent = getComponentHostView().getNextComponent(ref, c -> c instanceof TextInputComponent);
    if (nextComponent != null) {
      F.ifSome(nextComponent.currentMountedView(), View::requestFocus);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }


  protected abstract FormComponentFragment.Dependencies formComponentDependencies();

  protected Observable<Object> getToolbarNavigationItemClicks() {
    return RxToolbar.Companion.navigationItemClicks(toolbar);
  }

  private Disposable getMessageStyleSubscription(Observable<Change<Optional<StatusMessage>>> picker) {
    FormComponentFragment.Dependencies dependencies = formComponentDependencies();
    final ImageView imageView = messageLayout.findViewById(R.id.message_icon);
    final Drawable errorImage = dependencies.resources.getDrawable(R.string.asset_checkout_error_icon);
    final Drawable messageImage = dependencies.resources.getDrawable(R.string.asset_checkout_confirm_icon);
    final String errorStyleClass = dependencies.resources.getString(R.string.theme_identifier_state_error);

    // doOnNext sits inside filterPresent, so the icon is switched on every change. An absent style
    // class is not equal to the error class and shows the confirm icon. Only applying the style
    // class is skipped when it is absent.
    return O.filterPresent(FormComponentViewModel
        .getStyleClassForMessage(picker, dependencies.resources)
        .doOnNext(optionalStyleClass -> {
              if (Objects.equals(optionalStyleClass.getValueOrNull(), errorStyleClass)) {
                imageView.setImageDrawable(errorImage);
              } else {
                imageView.setImageDrawable(messageImage);
              }
            }
        )).subscribe(styleClass -> com.solletix.core.library.reactive3.bindings.RxView.Companion
            .applyStyleClass(messageLayout, dependencies.themingEngine).onNext(styleClass));
  }


  /**
   * Slides the message bar. To show it, the bar is measured at its current width and placed just
   * above the frame, then moved to 0..height. Example: a measured height of 48 starts at -48..0
   * and ends at 0..48. To hide it, it moves to -height..0 and its layout height becomes 0.
   */
  private void handleMessageChange(Change<Optional<StatusMessage>> message) {
    final Optional<StatusMessage> opt = message.value;
    ViewGroup.LayoutParams messageLayoutParams = messageLayout.getLayoutParams();
    if (opt.isPresent()) {
      messageTextView.setText(opt.get().text);
      // Width is fixed to the current width and height is unbounded, so wrapped text gives the
      // full height.
      int widthSpec = View.MeasureSpec.makeMeasureSpec(messageLayout.getWidth(), View.MeasureSpec.EXACTLY);
      int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      messageLayout.measure(widthSpec, heightSpec);
      messageLayoutParams.height = messageLayout.getMeasuredHeight();
      messageLayout.setTop(-messageLayoutParams.height);
      messageLayout.setBottom(0);
      // Announces the new text for accessibility users.
      AccessibilityHelperKt.readOutText(messageTextView, opt.get().text);
    }

    // Commits the start position before beginDelayedTransition captures the start state. Without
    // it the slide would have no offscreen origin.
    messageLayout.layout(messageLayout.getLeft(), messageLayout.getTop(), messageLayout.getRight(), messageLayout.getBottom());

    if (message.animated) {
      Transition transition = defaultTransition();
      // Only animated changes get a transition; all others jump straight to the end position.
      TransitionManager.beginDelayedTransition(frame, transition);
    }
    if (opt.isNotPresent()) {
      int widthSpec = View.MeasureSpec.makeMeasureSpec(messageLayout.getWidth(), View.MeasureSpec.EXACTLY);
      int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      messageLayout.measure(widthSpec, heightSpec);
      messageLayout.setTop(-messageLayout.getMeasuredHeight());
      messageLayout.setBottom(0);
      messageLayoutParams.height = 0;
    } else {
      messageLayout.setTop(0);
      // Reuses the measured height from the show branch above.
      messageLayout.setBottom(messageLayout.getMeasuredHeight());
    }

    messageLayout.layout(messageLayout.getLeft(), messageLayout.getTop(), messageLayout.getRight(), messageLayout.getBottom());
  }

  private Transition defaultTransition() {
    Transition transition = new AutoTransition();
    transition.setDuration(250);
    // Runs for 250 ms. The bar's children and the host view are excluded from the transition.
    transition.excludeChildren(messageLayout, true);
    transition.excludeTarget(frame.getChildAt(0), true);
    return transition;
  }

  /**
   * Injected bundle of resources, theming engine and the "mainThread" scheduler, which is passed
   * to effectiveMessages.
   */
  public static class Dependencies {

    private final Resources resources;
    private final ThemingEngine themingEngine;
    private final Scheduler scheduler;

    @Inject
    public Dependencies(Resources resources, ThemingEngine themingEngine, @Named("mainThread") Scheduler scheduler) {
      this.resources = resources;
      this.themingEngine = themingEngine;
      this.scheduler = scheduler;
    }
  }

}
