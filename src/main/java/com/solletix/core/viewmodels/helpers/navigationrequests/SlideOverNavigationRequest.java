package com.solletix.core.viewmodels.helpers.navigationrequests;

import com.solletix.core.fragments.FragmentInterface;

/**
 * A request whose screen the host shows in a bottom slide-over.
 */
public interface SlideOverNavigationRequest extends NavigationRequest {
  FragmentInterface getFragment();
}
