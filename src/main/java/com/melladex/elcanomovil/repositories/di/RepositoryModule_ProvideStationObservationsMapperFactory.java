/*
 * Supplies a StationObservationsMapper from RepositoryModule.INSTANCE with no dependencies. The
 * one factory object lives in InstanceHolder and is returned by every create(); each get()
 * requests a mapper from the module again.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.repositories.stationObservations.StationObservationsMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideStationObservationsMapperFactory implements Factory<StationObservationsMapper> {
  @Override
  public StationObservationsMapper get() {
    return provideStationObservationsMapper();
  }

  public static RepositoryModule_ProvideStationObservationsMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StationObservationsMapper provideStationObservationsMapper() {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideStationObservationsMapper());
  }

  private static final class InstanceHolder {
    /**
     * This is built on the first access to InstanceHolder, which JVM class initialisation makes
     * happen exactly once.
     */
    private static final RepositoryModule_ProvideStationObservationsMapperFactory INSTANCE = new RepositoryModule_ProvideStationObservationsMapperFactory();
  }
}
