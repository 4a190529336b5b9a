/*
 * Sets the seven @Inject fields of SolletixApplication from Dagger providers. The constructor, or
 * the create factory, stores one Provider per field. injectMembers asks each provider for a value
 * in a fixed order and hands it to the matching static setter. The setters write the
 * package-private fields directly, which requires this class to sit in the same package as
 * SolletixApplication.
 */
package com.solletix.core;

import com.solletix.core.library.menu.CatalogMenuController;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.stores.StorefrontApiController;
import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.library.util.TopLevelNavigationManager;
import com.solletix.core.repositories.CategoryRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fields hold providers rather than instances, so each injectMembers call obtains values at
 * injection time; whether a provider returns a shared or a fresh object depends on how its binding
 * is scoped.
 */
@SuppressWarnings("ALL")
public final class SolletixApplication_MembersInjector implements MembersInjector<SolletixApplication> {
  private final Provider<CatalogMenuController> menuControllerProvider;

  private final Provider<ThemingEngine> themingEngineProvider;

  private final Provider<CategoryRepository> categoryRepositoryProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<StorefrontApiController> storefrontApiControllerProvider;

  private final Provider<DeveloperPreferences> developerPreferencesProvider;

  private final Provider<TopLevelNavigationManager> topLevelNavigationManagerProvider;

  public SolletixApplication_MembersInjector(
      Provider<CatalogMenuController> menuControllerProvider,
      Provider<ThemingEngine> themingEngineProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<Resources> resourcesProvider,
      Provider<StorefrontApiController> storefrontApiControllerProvider,
      Provider<DeveloperPreferences> developerPreferencesProvider,
      Provider<TopLevelNavigationManager> topLevelNavigationManagerProvider) {
    // No provider is checked for null here; a null one only fails when injectMembers calls get on
    // it.
    this.menuControllerProvider = menuControllerProvider;
    this.themingEngineProvider = themingEngineProvider;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
    this.resourcesProvider = resourcesProvider;
    this.storefrontApiControllerProvider = storefrontApiControllerProvider;
    this.developerPreferencesProvider = developerPreferencesProvider;
    this.topLevelNavigationManagerProvider = topLevelNavigationManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order; all
   * seven provider types differ, so passing them in the wrong order does not compile.
   */
  public static MembersInjector<SolletixApplication> create(
      Provider<CatalogMenuController> menuControllerProvider,
      Provider<ThemingEngine> themingEngineProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<Resources> resourcesProvider,
      Provider<StorefrontApiController> storefrontApiControllerProvider,
      Provider<DeveloperPreferences> developerPreferencesProvider,
      Provider<TopLevelNavigationManager> topLevelNavigationManagerProvider) {
    return new SolletixApplication_MembersInjector(menuControllerProvider, themingEngineProvider, categoryRepositoryProvider, resourcesProvider, storefrontApiControllerProvider, developerPreferencesProvider, topLevelNavigationManagerProvider);
  }

  @Override
  public void injectMembers(SolletixApplication instance) {
    // Provider lookups run in this order, menu controller first and navigation manager last; every
    // call repeats all seven lookups and overwrites any values set earlier.
    injectMenuController(instance, menuControllerProvider.get());
    injectThemingEngine(instance, themingEngineProvider.get());
    injectCategoryRepository(instance, categoryRepositoryProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectStorefrontApiController(instance, storefrontApiControllerProvider.get());
    injectDeveloperPreferences(instance, developerPreferencesProvider.get());
    injectTopLevelNavigationManager(instance, topLevelNavigationManagerProvider.get());
  }

  /**
   * Each static setter can also be called on its own to set a single field without going through
   * the providers.
   */
  public static void injectMenuController(SolletixApplication instance,
      CatalogMenuController menuController) {
    instance.menuController = menuController;
  }

  public static void injectThemingEngine(SolletixApplication instance,
      ThemingEngine themingEngine) {
    instance.themingEngine = themingEngine;
  }

  public static void injectCategoryRepository(SolletixApplication instance,
      CategoryRepository categoryRepository) {
    instance.categoryRepository = categoryRepository;
  }

  public static void injectResources(SolletixApplication instance, Resources resources) {
    instance.resources = resources;
  }

  public static void injectStorefrontApiController(SolletixApplication instance,
      StorefrontApiController storefrontApiController) {
    instance.storefrontApiController = storefrontApiController;
  }

  public static void injectDeveloperPreferences(SolletixApplication instance,
      DeveloperPreferences developerPreferences) {
    instance.developerPreferences = developerPreferences;
  }

  public static void injectTopLevelNavigationManager(SolletixApplication instance,
      TopLevelNavigationManager topLevelNavigationManager) {
    // Assigns without checks, so a null argument leaves the field null and onCreate then passes
    // that null to LookbooksMenuItemProvider.
    instance.topLevelNavigationManager = topLevelNavigationManager;
  }
}
