package com.solletix.core;

import android.app.Application;

import com.facebook.stetho.Stetho;

/** The Stetho debug bridge (inspect the app's views, network and storage from a desktop browser). */
public final class StethoUtils {
    private StethoUtils() {
    }

    public static void install(Application application) {
        Stetho.initializeWithDefaults(application);
    }
}
