/*
 * Boots a storefront app: a subclass-supplied store is set up first, then a Dagger component is
 * built around it and fills this object's fields. Those injected services then configure the
 * store, its theme and the catalog menu. The built component and an ObjectWatcher are kept in
 * static fields, so other code can reach them through the static getters once onCreate has run.
 * Activity lifecycle callbacks keep a reference to the most recently started activity.
 */
package com.solletix.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.solletix.core.library.debug.ObjectWatcher;
import com.solletix.core.library.injection.ApplicationComponent;
import com.solletix.core.library.injection.ApplicationModule;
import com.solletix.core.library.injection.DaggerApplicationComponent;
import com.solletix.core.library.menu.AllSubcategoryMenuItemsProvider;
import com.solletix.core.library.menu.CatalogMenuController;
import com.solletix.core.library.menu.CategoryMenuItemProvider;
import com.solletix.core.library.menu.DefaultMenuItemsProvider;
import com.solletix.core.library.menu.HomeWallPreviewMenuItemProvider;
import com.solletix.core.library.menu.LookbooksMenuItemProvider;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.Store;
import com.solletix.core.library.stores.StorefrontApiController;
import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.library.util.TopLevelNavigationManager;
import com.solletix.core.repositories.CategoryRepository;
import com.solletix.core.util.CrashReporter;

import java.util.Arrays;

import javax.inject.Inject;

/**
 * This Application class must be overridden by each particular storefront
 * implementation.
 */
public abstract class SolletixApplication extends Application {

	/**
	 * Set once in onCreate; getComponent throws IllegalStateException while this is still null.
	 */
	@SuppressWarnings("PMD.SingularField")
	private static ApplicationComponent component;
	/**
	 * Created as the last step of onCreate, so getObjectWatcher returns null before that point.
	 */
	private static ObjectWatcher objectWatcher;

	@Inject
	CategoryRepository categoryRepository;
	@Inject
	CatalogMenuController menuController;
	@Inject
	ThemingEngine themingEngine;
	@Inject
	Resources resources;
	@Inject
	StorefrontApiController storefrontApiController;
	@Inject
	DeveloperPreferences developerPreferences;
	@Inject
	TopLevelNavigationManager topLevelNavigationManager;

	/**
	 * Must be assigned by the subclass's doSetUpStore through setCurrentStore, because
	 * ApplicationModule receives it below and every step after injection dereferences it.
	 */
	private Store currentStore;
	private Activity currentActivity;

	@Override
	public void onCreate() {
		super.onCreate();

		// The store has to exist before ApplicationModule is constructed; if the subclass leaves
		// it null, the first call on currentStore after injection throws NullPointerException.
		doSetUpStore();
		registerActivityLifecycleCallbacks();

		// Dependency injection
		component = DaggerApplicationComponent.builder()
				.applicationModule(new ApplicationModule(this, currentStore))
				.build();
		// Fills the @Inject fields; none of them may be read before this call, so every use of
		// them comes after it.
		component.inject(this);

		currentStore.getConfiguration().setDeveloperPreferences(developerPreferences);

		currentStore.getConfiguration().setDependencies(storefrontApiController);
		currentStore.getTheme().setupBasicThemingRules(this, themingEngine);
		currentStore.getTheme().setupThemingOverrides(this, themingEngine);

		menuController.addItemProvider(new CategoryMenuItemProvider(categoryRepository));
		menuController.addItemProvider(new DefaultMenuItemsProvider(resources));

		// The all-subcategory provider is registered only when the store configuration asks for
		// it; in that case it is added after the default provider and before the lookbooks
		// provider.
		if(currentStore.getConfiguration().shouldShowAllSubCategoryItem()) {
			menuController.addItemProvider(new AllSubcategoryMenuItemsProvider(resources));
		}

		menuController.addItemProvider(new LookbooksMenuItemProvider(topLevelNavigationManager, resources));
		menuController.addItemProvider(new HomeWallPreviewMenuItemProvider(resources));

		// Lets the API controller receive the application's ComponentCallbacks, such as
		// configuration changes and low-memory notices.
		registerComponentCallbacks(storefrontApiController.componentCallbacks);
		objectWatcher = new ObjectWatcher();
	}

	/**
	 * Override this method to set your store.
	 */
	public abstract void doSetUpStore();

	/**
	 * Expose extra logging features by the implementing apps to the library.
	 */
	public abstract CrashReporter getCrashReporter();

	/**
	 * Logs an uncaught exception.
	 */
	private void onUncaughtException(Thread t, Throwable ex) {
		logException(ex);
	}

	private void registerActivityLifecycleCallbacks() {
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				// The most recently started activity wins, even while an earlier one is still
				// alive.
				currentActivity = activity;
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// Cleared only when the destroyed activity is the tracked one: after A then B
				// start, destroying A leaves B in place.
				if (currentActivity == activity) {
					currentActivity = null;
				}
			}

			@Override public void onActivityResumed(Activity activity) { }
			@Override public void onActivityPaused(Activity activity) { }
			@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
			@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
			@Override public void onActivityStopped(Activity activity) { }
		});
	}

	private void logException(Throwable ex) {
		Log.e("Uncaught exception:", "Cause: " + ex.getCause() + "\nMessage: " + ex.getMessage() + "\nStacktrace: " + Arrays.toString(ex.getStackTrace()));
	}

	protected void setCurrentStore(Store store) {
		this.currentStore = store;
	}

	/** Returns the application graph and is used for dependency injection. */
	public static ApplicationComponent getComponent() {
		if (component == null) {
			throw new IllegalStateException("Requesting application component before it has been initialized");
		}
		return component;
	}

	public static ObjectWatcher getObjectWatcher() {
		return objectWatcher;
	}

	/**
	 * Returns the current activity of the application. Imperfect method for getting context
	 * since this can change at any moment on Android.
	 */
	@SuppressWarnings("unused")
	public Activity getActivity() {
		// May be null before any activity has started or after the tracked activity is destroyed.
		return currentActivity;
	}
}
