/*
 * Reports non-fatal errors twice: to the device log under a warning tag, and to Firebase
 * Crashlytics as a recorded exception.
 */
package com.solletix.ladress.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solletix.core.util.CrashReporter;

public class CrashLyticsReporter implements CrashReporter {
    @Override
    public void reportNonFatal(Throwable throwable) {
        Log.w("NON-FATAL", "logging " + throwable.toString());
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
