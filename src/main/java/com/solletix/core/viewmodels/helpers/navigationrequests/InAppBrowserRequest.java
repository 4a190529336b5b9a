/*
 * A slide-over request that holds browser settings and builds a new browser fragment from them on
 * each getFragment() call.
 */
package com.solletix.core.viewmodels.helpers.navigationrequests;

import com.solletix.core.fragments.InAppBrowserFragment;
import com.solletix.core.viewmodels.InAppBrowserViewModel;

public class InAppBrowserRequest implements SlideOverNavigationRequest {
  private final InAppBrowserViewModel.Settings settings;

  public InAppBrowserRequest(InAppBrowserViewModel.Settings settings) {
    this.settings = settings;
  }

  @Override
  public InAppBrowserFragment getFragment() {
    return InAppBrowserFragment.newInstance(settings);
  }
}
