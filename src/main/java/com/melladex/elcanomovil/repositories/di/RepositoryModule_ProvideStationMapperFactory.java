/*
 * Supplies a StationMapper from RepositoryModule.INSTANCE. The factory has no dependencies, so
 * create() shares one lazily built instance, and get() delegates to the static method.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.repositories.stations.StationMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideStationMapperFactory implements Factory<StationMapper> {
  @Override
  public StationMapper get() {
    return provideStationMapper();
  }

  public static RepositoryModule_ProvideStationMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StationMapper provideStationMapper() {
    // The not-null check throws if the module yields null instead of a StationMapper.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideStationMapper());
  }

  private static final class InstanceHolder {
    private static final RepositoryModule_ProvideStationMapperFactory INSTANCE = new RepositoryModule_ProvideStationMapperFactory();
  }
}
