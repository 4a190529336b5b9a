/*
 * Shows the settings' URL in a WebView with JavaScript enabled, and handles back presses inside
 * it. The InAppBrowserViewModel is made from the serialized settings in onCreate and published
 * through viewModelSubject for the host. A parent that implements InAppBrowserFragmentHost can
 * replace the WebViewClient while the view exists. Exit confirmation uses a
 * ConfirmationDialogFragment under a fixed tag, so a dialog that the child fragment manager
 * restores after recreation is found again in onCreate and still closes the browser when
 * confirmed.
 */
package com.solletix.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solletix.core.viewmodels.ConfirmationDialogViewModel;
import com.solletix.core.viewmodels.InAppBrowserViewModel;

import rx.Observable;
import rx.Subscription;
import rx.subjects.BehaviorSubject;

/**
 * A web view showing the URL of its settings.
 */
public class InAppBrowserFragment extends Fragment implements FragmentInterface {
  private static final String SETTINGS_KEY = "settings";
  private static final String CONFIRM_EXIT_TAG = "confirm_exit";

  /** A parent fragment that supplies the browser's WebViewClient. */
  public interface InAppBrowserFragmentHost {
    Observable<WebViewClient> getWebViewClient(InAppBrowserFragment fragment);
  }

  private final BehaviorSubject<InAppBrowserViewModel> viewModelSubject = BehaviorSubject.create();
  private InAppBrowserViewModel viewModel;
  private WebView webView;
  private Subscription webViewClientSubscription;

  public static InAppBrowserFragment newInstance(InAppBrowserViewModel.Settings settings) {
    InAppBrowserFragment fragment = new InAppBrowserFragment();
    Bundle arguments = new Bundle();
    arguments.putSerializable(SETTINGS_KEY, settings);
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewModel = new InAppBrowserViewModel((InAppBrowserViewModel.Settings) requireArguments().getSerializable(SETTINGS_KEY));
    viewModelSubject.onNext(viewModel);
    // The child fragment manager restores the dialog but not the subscription to its answer, so
    // the dialog is looked up by tag and watched again.
    Fragment confirmExitDialog = getChildFragmentManager().findFragmentByTag(CONFIRM_EXIT_TAG);
    if (confirmExitDialog instanceof ConfirmationDialogFragment) {
      closeOnConfirmation((ConfirmationDialogFragment) confirmExitDialog);
    }
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    webView = new WebView(requireContext());
    webView.getSettings().setJavaScriptEnabled(true);
    // A plain WebViewClient is set first so pages load inside this view until the host's client,
    // if any, arrives.
    webView.setWebViewClient(new WebViewClient());
    if (getParentFragment() instanceof InAppBrowserFragmentHost) {
      // Each client the host emits replaces the current one; the subscription ends in
      // onDestroyView.
      webViewClientSubscription = ((InAppBrowserFragmentHost) getParentFragment()).getWebViewClient(this)
          .subscribe(webView::setWebViewClient);
    }
    webView.loadUrl(viewModel.getSettings().url);
    return webView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (webViewClientSubscription != null) {
      webViewClientSubscription.unsubscribe();
    }
    // The WebView is destroyed, and the null field makes onInterceptBackPressed skip the page
    // history once the view is gone.
    webView.destroy();
    webView = null;
  }

  /** Goes back in the page history; on the first page it closes the browser, after confirmation if confirmExit. */
  @Override
  public boolean onInterceptBackPressed() {
    InAppBrowserViewModel.Settings settings = viewModel.getSettings();
    // The method always returns true, so the host never handles back itself while this screen is
    // shown: it either goes back a page, asks for confirmation or closes.
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
    } else if (settings.confirmExit) {
      ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstance(new ConfirmationDialogViewModel.Settings(
          settings.confirmExitTitle, settings.confirmExitMessage, android.R.string.cancel, settings.confirmExitAction, true));
      // The dialog is shown under CONFIRM_EXIT_TAG so onCreate can find it again after recreation.
      dialog.show(getChildFragmentManager(), CONFIRM_EXIT_TAG);
      closeOnConfirmation(dialog);
    } else {
      viewModel.close();
    }
    return true;
  }

  private void closeOnConfirmation(ConfirmationDialogFragment dialog) {
    // Only a true result closes the browser; a false answer or a cancel leaves it open.
    dialog.getViewModel().onResult().filter(confirmed -> confirmed).subscribe(confirmed -> viewModel.close());
  }

  @Override
  public Observable<InAppBrowserViewModel> getFragmentViewModel() {
    return viewModelSubject.asObservable();
  }
}
