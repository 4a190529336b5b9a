/*
 * Shows the screen that ends checkout, configured by a CheckoutCompletionReason passed in the
 * arguments. onCreate turns the reason into a CheckoutCompletionViewModel. onViewCreated binds
 * toolbar, action-button and review clicks to that view model and fills the title, subtitle,
 * button text, create-account separator and review row from it. The view model is published
 * through a BehaviorSubject once the view is ready and cleared when the view is destroyed, which
 * is what getFragmentViewModel exposes. Without arguments or a reason, no view model exists, the
 * view stays unpopulated and nothing is ever published.
 */
package com.solletix.core.fragments.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solletix.core.SolletixApplication;
import com.solletix.core.R;
import com.solletix.core.fragments.FragmentInterface;
import com.solletix.core.library.checkout.CheckoutCompletionReason;
import com.solletix.core.library.reactive3.bindings.RxToolbar;
import com.solletix.core.library.reactive3.helpers.O;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.theming.utils.ThemingUtils;
import com.solletix.core.ui.Button;
import com.solletix.core.ui.IconButton;
import com.solletix.core.ui.Toolbar;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.checkout.CheckoutCompletionViewModel;
import com.solletix.core.views.util.ViewUtils;
import com.jakewharton.rxbinding4.view.RxView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import javax.inject.Inject;

import rx.Observable;

public class CheckoutCompletionFragment extends Fragment implements FragmentInterface {

  /**
   * Argument key for the parcelable reason; written by newInstance and read in onCreate.
   */
  public static final String REASON_KEY = "reasonType";

  @BindView(1807) Button defaultActionButton;
  @BindView(2161) ViewGroup reviewContainer;
  @BindView(2202) IconButton reviewButton;
  @BindView(2030) ImageView merchantLogo;
  @BindView(2288) Toolbar toolbar;
  @BindView(2279) TextView secondaryTextView;
  @BindView(2278) TextView primaryTextView;
  @BindView(1796) LinearLayout createAccountSeparator;
  @BindView(1797) TextView createAccountSeparatorLabel;
  @BindView(2232) AppCompatImageView starsView;

  private Unbinder unbinder;
  private CheckoutCompletionViewModel viewModel;
  /**
   * Holds the view model while a view exists and an empty Optional otherwise. Being a
   * BehaviorSubject, a late subscriber gets the current state at once.
   */
  private final BehaviorSubject<Optional<CheckoutCompletionViewModel>>  viewModelSubject =
          BehaviorSubject.create();
  private Resources resources;

  @Inject CheckoutCompletionViewModel.Factory viewModelFactory;

  private CompositeDisposable viewDisposables;

  public static CheckoutCompletionFragment newInstance(CheckoutCompletionReason reason) {
    CheckoutCompletionFragment fragment = new CheckoutCompletionFragment();
    Bundle args = new Bundle();
    args.putParcelable(REASON_KEY, reason);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SolletixApplication.getComponent().inject(this);
    Bundle args = getArguments();
    // Either early return leaves viewModel and resources null. onViewCreated checks viewModel and
    // then skips all view setup.
    if (args == null) {
      return;
    }

    CheckoutCompletionReason reason = args.getParcelable(REASON_KEY);
    if (reason == null) {
      return;
    }

    viewModel = this.viewModelFactory.create(reason);
    // All strings and drawables below come from the view model's Resources rather than the Android
    // ones.
    resources = viewModel.getResources();

  }

  @Nullable @Override
  public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
    // Inflates with an inflater built from the activity, not with the inflater parameter.
    final LayoutInflater activityInflater = LayoutInflater.from(getActivity());
    final View view = activityInflater.inflate(R.layout.fragment_checkout_completion, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (viewModel == null) {
      return;
    }
    // Created only after the null check above, which is why onDestroyView tests it for null.
    viewDisposables = new CompositeDisposable();

    // setup toolbar
    ThemingUtils.style(toolbar)
        .c(R.string.theme_identifier_class_transparent_toolbar);
    toolbar.setNavigationIcon(resources.getDrawable(R.string.asset_clear));
    ThemingUtils.setNeedsTheme(toolbar);

    merchantLogo.setImageDrawable(
        resources.getDrawable(R.string.asset_checkout_completion_logo, R.string.asset_brand_logo_fullscreen, R.string.asset_brand_logo_large, R.string.asset_brand_logo)
    );

    // The review container itself is the click source for the review action. When it is hidden
    // below, it produces no clicks.
    viewDisposables.add(viewModel.bind(
        RxToolbar.Companion.navigationItemClicks(toolbar),
        RxView.clicks(defaultActionButton),
        RxView.clicks(reviewContainer)
    ));

    viewDisposables.add(viewModel.getTitleText().subscribe(titleText -> primaryTextView.setText(titleText)));
    // The subtitle is read once, while the title and button text are streams that keep updating
    // the views.
    secondaryTextView.setText(viewModel.getSubtitleText());

    createAccountSeparator.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    createAccountSeparator.setDividerPadding(0);
    // Dividers appear only between the separator's children, with a 10 dp divider drawable and no
    // padding.
    createAccountSeparator.setDividerDrawable(ViewUtils.dividerDrawable(ViewUtils.dpToPx(10.0F), LinearLayout.VERTICAL));

    viewDisposables.add(viewModel.shouldShowCreateAccount().subscribe(aBoolean -> createAccountSeparator.setVisibility(
        aBoolean  ? View.VISIBLE: View.GONE)
    ));

    createAccountSeparatorLabel.setText(resources.getString(R.string.checkout_completion_create_account_header));
    viewDisposables.add(viewModel.getButtonText().subscribe(buttonText -> defaultActionButton.setText(buttonText)));

    // Subscribed with no handlers only to run the completion work. It is disposed together with
    // the other view subscriptions.
    viewDisposables.add(viewModel.processSuccessfulCompletion().subscribe());

    starsView.setImageDrawable(resources.getDrawable(R.string.asset_rating_5_stars));

    // When no review is requested, the whole container is hidden, not just the button.
    if (viewModel.shouldShowReviewRequest()) {
      reviewButton.setText(resources.getString(R.string.checkout_completion_review_request_text));
      reviewButton.setIcon(resources.getDrawable(R.string.asset_chevron_right_small));
    } else {
      reviewContainer.setVisibility(View.GONE);
    }

    // Published last, so observers of getFragmentViewModel only see a view model whose view is
    // fully bound.
    viewModelSubject.onNext(Optional.of(viewModel));
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Clears any listener on the review button before ButterKnife releases the bound views.
    reviewButton.setOnClickListener(null);
    unbinder.unbind();
    if (viewDisposables != null) {
      viewDisposables.dispose();
      viewDisposables = null;
    }
    // Signals observers that the view model is no longer tied to a live view.
    viewModelSubject.onNext(Optional.empty());

  }

  @Override public boolean onInterceptBackPressed() {
    // Returns true for every back press, whatever the view model's state.
    return true;
  }

  @Override public Observable<CheckoutCompletionViewModel> getFragmentViewModel() {
    return O.optionalToNullable(viewModelSubject);
  }

  @Override public Fragment asFragment() {
    return this;
  }
}
