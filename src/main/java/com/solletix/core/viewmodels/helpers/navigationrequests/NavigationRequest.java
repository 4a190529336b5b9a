package com.solletix.core.viewmodels.helpers.navigationrequests;

/**
 * A screen's wish to navigate somewhere; the host that shows the screen decides how.
 */
public interface NavigationRequest {
}
