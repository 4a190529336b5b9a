/*
 * Supplies LookbooksItemViewModel.Factory instances for dependency injection. The constructor
 * stores one provider for each constructor argument. Each get() call pulls a context, an image
 * service and resources from those providers and builds a new factory from them. The static create
 * method only wraps the three providers, so nothing is resolved until get() runs.
 */
package com.solletix.core.viewmodels.lookbooks;

import android.content.Context;

import com.solletix.core.library.api.ImageService;
import com.solletix.core.library.resources.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LookbooksItemViewModel_Factory_Factory implements Factory<LookbooksItemViewModel.Factory> {
  private final Provider<Context> contextProvider;

  private final Provider<ImageService> imageServiceProvider;

  private final Provider<Resources> resourcesProvider;

  public LookbooksItemViewModel_Factory_Factory(Provider<Context> contextProvider,
      Provider<ImageService> imageServiceProvider, Provider<Resources> resourcesProvider) {
    this.contextProvider = contextProvider;
    this.imageServiceProvider = imageServiceProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public LookbooksItemViewModel.Factory get() {
    // The providers are read in the factory constructor's order: context, image service,
    // resources. Each call yields a separate factory object.
    return new LookbooksItemViewModel.Factory(contextProvider.get(), imageServiceProvider.get(), resourcesProvider.get());
  }

  public static Factory<LookbooksItemViewModel.Factory> create(Provider<Context> contextProvider,
      Provider<ImageService> imageServiceProvider, Provider<Resources> resourcesProvider) {
    return new LookbooksItemViewModel_Factory_Factory(contextProvider, imageServiceProvider, resourcesProvider);
  }
}
