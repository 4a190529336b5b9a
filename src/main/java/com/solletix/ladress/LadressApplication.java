/*
 * Starts the app for this store build: it installs the debugging helper and creates the crash
 * reporter before the shared startup runs, and it supplies the store built from this build's
 * configuration and theme.
 */
package com.solletix.ladress;

import com.solletix.core.SolletixApplication;
import com.solletix.core.StethoUtils;
import com.solletix.core.util.CrashReporter;
import com.solletix.ladress.storeCustomizations.LadressStore;
import com.solletix.ladress.storeCustomizations.LadressStoreConfiguration;
import com.solletix.ladress.storeCustomizations.LadressStoreTheme;
import com.solletix.ladress.util.CrashLyticsReporter;

public class LadressApplication extends SolletixApplication {
    private static CrashReporter crashReporter;
    @Override
    public void onCreate() {
        StethoUtils.install(this);

        // Assigned before super.onCreate, so getCrashReporter already returns it rather than null
        // during the base startup.
        crashReporter = new CrashLyticsReporter();

        super.onCreate();
    }

    @Override
    public CrashReporter getCrashReporter() {
        return crashReporter;
    }

    @Override
    public void doSetUpStore() {
        // The store combines the application context, this build's configuration and a theme built
        // from the current display metrics.
        setCurrentStore(
                new LadressStore(
                        getApplicationContext(),
                        new LadressStoreConfiguration(),
                        new LadressStoreTheme(getResources().getDisplayMetrics(),
                                getApplicationContext()))
        );
    }
}
