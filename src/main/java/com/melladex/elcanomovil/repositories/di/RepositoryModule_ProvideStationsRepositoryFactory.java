/*
 * Supplies a StationsRepository for Dagger injection. get takes one value from each of the five
 * providers and passes them to the static provideStationsRepository. That method calls
 * RepositoryModule.INSTANCE and rejects a null result. The factory keeps no instance of its own,
 * so every get call runs the module method again.
 */
package com.melladex.elcanomovil.repositories.di;

import android.content.Context;

import com.melladex.elcanomovil.domain.repositories.stations.StationsRepository;
import com.melladex.elcanomovil.repositories.stations.StationMapper;
import com.melladex.elcanomovil.serviceNetworking.stations.StationsService;
import com.melladex.elcanomovil.serviceStorage.database.StationsDao;
import com.melladex.elcanomovil.serviceStorage.preferences.PreferenceStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideStationsRepositoryFactory implements Factory<StationsRepository> {
  /**
   * The providers themselves are stored rather than their values, so each dependency is looked up
   * only when get runs, not when the factory is built.
   */
  private final Provider<StationsService> stationsServiceProvider;

  private final Provider<StationsDao> stationsDaoProvider;

  private final Provider<StationMapper> stationMapperProvider;

  private final Provider<PreferenceStorage> storageProvider;

  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvideStationsRepositoryFactory(
      Provider<StationsService> stationsServiceProvider,
      Provider<StationsDao> stationsDaoProvider, Provider<StationMapper> stationMapperProvider,
      Provider<PreferenceStorage> storageProvider, Provider<Context> contextProvider) {
    this.stationsServiceProvider = stationsServiceProvider;
    this.stationsDaoProvider = stationsDaoProvider;
    this.stationMapperProvider = stationMapperProvider;
    this.storageProvider = storageProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public StationsRepository get() {
    // Arguments are evaluated left to right, so the service provider is asked first and the
    // context provider last. An exception from any provider stops the call before the module
    // method runs.
    return provideStationsRepository(stationsServiceProvider.get(), stationsDaoProvider.get(), stationMapperProvider.get(), storageProvider.get(), contextProvider.get());
  }

  public static RepositoryModule_ProvideStationsRepositoryFactory create(
      Provider<StationsService> stationsServiceProvider,
      Provider<StationsDao> stationsDaoProvider, Provider<StationMapper> stationMapperProvider,
      Provider<PreferenceStorage> storageProvider, Provider<Context> contextProvider) {
    return new RepositoryModule_ProvideStationsRepositoryFactory(stationsServiceProvider, stationsDaoProvider, stationMapperProvider, storageProvider, contextProvider);
  }

  /**
   * This can also be called without a factory instance. checkNotNullFromProvides throws
   * NullPointerException if the module method returns null, so callers never receive a null
   * repository.
   */
  public static StationsRepository provideStationsRepository(StationsService stationsService,
      StationsDao stationsDao, StationMapper stationMapper, PreferenceStorage storage,
      Context context) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideStationsRepository(stationsService, stationsDao, stationMapper, storage, context));
  }
}
