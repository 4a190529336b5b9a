package com.solletix.core.viewmodels.helpers.navigationrequests

import android.content.Intent

/**
 * Restarts the app's task with [intent].
 */
class RelaunchNavigationRequest(val intent: Intent) : NavigationRequest
