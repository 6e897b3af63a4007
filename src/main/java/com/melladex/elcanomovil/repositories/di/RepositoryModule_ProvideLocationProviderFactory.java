/*
 * Produces a LocationProvider that wraps a FusedLocationProviderClient from the location services
 * library. The client comes from an injected Provider and is passed to RepositoryModule.INSTANCE.
 * The factory retains no LocationProvider, so each get() runs the module method again with a
 * freshly resolved client.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.domain.providers.LocationProvider;
import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideLocationProviderFactory implements Factory<LocationProvider> {
  /**
   * Held as a Provider rather than a client, so the client is obtained only when a
   * LocationProvider is actually requested.
   */
  private final Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider;

  public RepositoryModule_ProvideLocationProviderFactory(
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    this.fusedLocationProviderClientProvider = fusedLocationProviderClientProvider;
  }

  @Override
  public LocationProvider get() {
    // The client provider is resolved before the module is called, so its failure stops creation
    // before the module runs.
    return provideLocationProvider(fusedLocationProviderClientProvider.get());
  }

  public static RepositoryModule_ProvideLocationProviderFactory create(
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    return new RepositoryModule_ProvideLocationProviderFactory(fusedLocationProviderClientProvider);
  }

  public static LocationProvider provideLocationProvider(
      FusedLocationProviderClient fusedLocationProviderClient) {
    // Usable directly with an existing client; a null from the module throws.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideLocationProvider(fusedLocationProviderClient));
  }
}
