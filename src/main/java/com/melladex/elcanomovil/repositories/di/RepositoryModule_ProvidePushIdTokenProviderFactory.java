/*
 * Builds a PushIdTokenProvider over PreferenceStorage. get() resolves the storage from its
 * Provider and passes it to RepositoryModule.INSTANCE. The factory stores only that Provider, so
 * no provider instance persists between get() calls.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.domain.providers.PushIdTokenProvider;
import com.melladex.elcanomovil.serviceStorage.preferences.PreferenceStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidePushIdTokenProviderFactory implements Factory<PushIdTokenProvider> {
  /**
   * Kept as a Provider so that PreferenceStorage is resolved lazily at each get(), not when the
   * factory is built.
   */
  private final Provider<PreferenceStorage> preferenceStorageProvider;

  public RepositoryModule_ProvidePushIdTokenProviderFactory(
      Provider<PreferenceStorage> preferenceStorageProvider) {
    this.preferenceStorageProvider = preferenceStorageProvider;
  }

  @Override
  public PushIdTokenProvider get() {
    // The storage is resolved first, then handed to the module; each call repeats both steps.
    return providePushIdTokenProvider(preferenceStorageProvider.get());
  }

  public static RepositoryModule_ProvidePushIdTokenProviderFactory create(
      Provider<PreferenceStorage> preferenceStorageProvider) {
    return new RepositoryModule_ProvidePushIdTokenProviderFactory(preferenceStorageProvider);
  }

  public static PushIdTokenProvider providePushIdTokenProvider(
      PreferenceStorage preferenceStorage) {
    // Can be called directly with existing storage; a null result from the module throws.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providePushIdTokenProvider(preferenceStorage));
  }
}
