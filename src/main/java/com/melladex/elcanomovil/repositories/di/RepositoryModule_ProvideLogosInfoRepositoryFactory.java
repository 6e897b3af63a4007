/*
 * Creates a LogosInfoRepository that is backed by PreferenceStorage. get() resolves the storage
 * Provider and passes the storage to RepositoryModule.INSTANCE. The factory holds only that
 * Provider, so repeated get() calls reach the module each time.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.domain.repositories.logos.LogosInfoRepository;
import com.melladex.elcanomovil.serviceStorage.preferences.PreferenceStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideLogosInfoRepositoryFactory implements Factory<LogosInfoRepository> {
  /**
   * Stored unresolved; PreferenceStorage is fetched only when a repository is requested.
   */
  private final Provider<PreferenceStorage> storageProvider;

  public RepositoryModule_ProvideLogosInfoRepositoryFactory(
      Provider<PreferenceStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public LogosInfoRepository get() {
    // The storage is taken from its provider on every call rather than once at construction.
    return provideLogosInfoRepository(storageProvider.get());
  }

  public static RepositoryModule_ProvideLogosInfoRepositoryFactory create(
      Provider<PreferenceStorage> storageProvider) {
    return new RepositoryModule_ProvideLogosInfoRepositoryFactory(storageProvider);
  }

  public static LogosInfoRepository provideLogosInfoRepository(PreferenceStorage storage) {
    // The not-null check ensures callers never get a null LogosInfoRepository.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideLogosInfoRepository(storage));
  }
}
