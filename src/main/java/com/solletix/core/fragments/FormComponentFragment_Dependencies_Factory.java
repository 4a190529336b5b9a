/*
 * Builds FormComponentFragment.Dependencies for Dagger. It keeps one Provider for each constructor
 * argument, and each get() pulls the current values and passes them in constructor order:
 * resources, theming engine, scheduler.
 */
package com.solletix.core.fragments;

import com.solletix.core.library.resources.Resources;
import com.solletix.core.library.theming.ThemingEngine;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class FormComponentFragment_Dependencies_Factory implements Factory<FormComponentFragment.Dependencies> {
  private final Provider<Resources> resourcesProvider;

  private final Provider<ThemingEngine> themingEngineProvider;

  private final Provider<Scheduler> schedulerProvider;

  public FormComponentFragment_Dependencies_Factory(Provider<Resources> resourcesProvider, Provider<ThemingEngine> themingEngineProvider, Provider<Scheduler> schedulerProvider) {
    this.resourcesProvider = resourcesProvider;
    this.themingEngineProvider = themingEngineProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public FormComponentFragment.Dependencies get() {
    // Each call creates a new Dependencies object from whatever the three providers return at that
    // moment.
    return new FormComponentFragment.Dependencies(resourcesProvider.get(), themingEngineProvider.get(), schedulerProvider.get());
  }

  /**
   * A static entry point that only wraps the constructor.
   */
  public static Factory<FormComponentFragment.Dependencies> create(Provider<Resources> resourcesProvider, Provider<ThemingEngine> themingEngineProvider, Provider<Scheduler> schedulerProvider) {
    return new FormComponentFragment_Dependencies_Factory(resourcesProvider, themingEngineProvider, schedulerProvider);
  }
}
