/*
 * Carries an intent for the host to start as an activity, and builds one that views a package's
 * page through the market scheme.
 */
package com.solletix.core.viewmodels.helpers.navigationrequests;

import android.content.Intent;
import android.net.Uri;

/**
 * Starts an activity with the given intent.
 */
public class IntentNavigationRequest implements NavigationRequest {
  private final Intent intent;

  public IntentNavigationRequest(Intent intent) {
    this.intent = intent;
  }

  public Intent getIntent() {
    return intent;
  }

  public static IntentNavigationRequest createPlayStoreRequest(String packageName) {
    return new IntentNavigationRequest(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
  }
}
