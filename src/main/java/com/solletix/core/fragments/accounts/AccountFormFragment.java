/*
 * Shared base for the account form screens. It supplies the injected form dependencies to
 * FormComponentFragment and binds the view model to the component host view and the toolbar
 * navigation clicks. It also offers openSocialLoginUrls for subclasses that show a social-login
 * section. These screens opt out of bottom navigation by ignoring its translation and reporting no
 * accessory height.
 */
package com.solletix.core.fragments.accounts;

import com.solletix.core.fragments.FormComponentFragment;
import com.solletix.core.library.components.specs.Component;
import com.solletix.core.util.CrashReporter;
import com.solletix.core.util.Optional;
import com.solletix.core.viewmodels.accounts.SocialLoginViewModel;
import com.solletix.core.viewmodels.base.FormComponentViewModel;
import com.solletix.core.viewmodels.base.FragmentViewModel;
import com.solletix.core.viewmodels.base.ViewModel;

import io.reactivex.rxjava3.disposables.Disposable;

import javax.inject.Inject;

import rx.Observable;

/** A form screen of the account area, pushed on the navigation controller. */
public abstract class AccountFormFragment<VM extends FormComponentViewModel<C> & ViewModel<?, ?, ?> & FragmentViewModel, C extends Component<?, ?>>
    extends FormComponentFragment<VM, C> {

  @Inject FormComponentFragment.Dependencies formComponentDependencies;
  @Inject CrashReporter crashReporter;

  /**
   * FormComponentFragment obtains its dependencies through this override. The field must therefore
   * be injected before the base class needs it.
   */
  @Override protected FormComponentFragment.Dependencies formComponentDependencies() {
    return formComponentDependencies;
  }

  @Override public Object viewModelBindings() {
    // Subclasses with extra inputs override this. The edit screen, for example, adds dialog view
    // models and the host component.
    return new FormComponentViewModel.Bindings(getComponentHostView(), getToolbarNavigationItemClicks());
  }

  /** Opens the single sign-on provider's page the store gives for a tapped button. */
  protected Disposable openSocialLoginUrls(SocialLoginViewModel socialLogin) {
    // One helper is created per call. Each attached view model gets its own helper, sharing the
    // crash reporter.
    SocialLoginFragmentHelper helper = new SocialLoginFragmentHelper(crashReporter);
    // requireContext() is evaluated for each URL, so a URL arriving while the fragment is detached
    // throws. The returned Disposable must be disposed together with the view model's bindings.
    return socialLogin.loginUrlsToLoad().subscribe(url -> helper.handleLoginUrl(requireContext(), url));
  }

  /**
   * Left empty, so these screens do not move with the bottom navigation.
   */
  @Override public void applyBottomNavigationTranslationY(float translationY) {
  }

  @Override public Observable<Optional<Integer>> bottomAccessoryViewHeight() {
    // Always reports that there is no bottom accessory view height.
    return Observable.just(Optional.empty());
  }
}
