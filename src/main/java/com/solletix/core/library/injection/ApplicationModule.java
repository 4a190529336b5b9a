package com.solletix.core.library.injection;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import com.solletix.core.SolletixApplication;
import com.solletix.core.library.extensions.ExtensionProvider;
import com.solletix.core.library.stores.Store;
import com.solletix.core.library.stores.StoreConfiguration;
import com.solletix.core.library.stores.StoreTheme;
import com.solletix.core.util.CrashReporter;

import java.io.File;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/** What the app hands to the graph: itself, its store, its crash reporter and the schedulers. */
@Module
public class ApplicationModule {
    private final SolletixApplication application;
    private final Store store;

    public ApplicationModule(SolletixApplication application, Store store) {
        this.application = application;
        this.store = store;
    }

    @Provides
    Context provideContext() {
        return application;
    }

    @Provides
    @Named("packageName")
    String providePackageName() {
        return application.getPackageName();
    }

    @Provides
    Store provideStore() {
        return store;
    }

    @Provides
    StoreConfiguration provideStoreConfiguration() {
        return store.getConfiguration();
    }

    @Provides
    StoreTheme provideStoreTheme() {
        return store.getTheme();
    }

    /** The store's extensions come from its configuration. */
    @Provides
    ExtensionProvider provideExtensionProvider() {
        return store.getConfiguration();
    }

    @Provides
    CrashReporter provideCrashReporter() {
        return application.getCrashReporter();
    }

    @Provides
    @Named("mainThread")
    io.reactivex.rxjava3.core.Scheduler provideMainThreadScheduler() {
        return io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread();
    }

    @Provides
    @Named("computation")
    io.reactivex.rxjava3.core.Scheduler provideComputationScheduler() {
        return io.reactivex.rxjava3.schedulers.Schedulers.computation();
    }

    @Provides
    @Named("mainThread")
    rx.Scheduler provideRx1MainThreadScheduler() {
        return rx.android.schedulers.AndroidSchedulers.mainThread();
    }

    @Provides
    @Named("computation")
    rx.Scheduler provideRx1ComputationScheduler() {
        return rx.schedulers.Schedulers.computation();
    }

    /** Downloaded video, kept up to 100 MB in the app's cache folder. */
    @Provides
    @Singleton
    Cache provideVideoCache(Context context) {
        return new SimpleCache(new File(context.getCacheDir(), "video"), new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024),
                new ExoDatabaseProvider(context));
    }
}
