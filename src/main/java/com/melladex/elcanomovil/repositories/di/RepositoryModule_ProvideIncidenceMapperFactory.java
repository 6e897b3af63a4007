/*
 * Supplies an IncidenceMapper from RepositoryModule.INSTANCE. The factory needs no inputs, so one
 * shared instance kept in InstanceHolder serves every caller of create().
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.repositories.avisa.IncidenceMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideIncidenceMapperFactory implements Factory<IncidenceMapper> {
  @Override
  public IncidenceMapper get() {
    return provideIncidenceMapper();
  }

  public static RepositoryModule_ProvideIncidenceMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IncidenceMapper provideIncidenceMapper() {
    // A null result from the module throws instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideIncidenceMapper());
  }

  private static final class InstanceHolder {
    private static final RepositoryModule_ProvideIncidenceMapperFactory INSTANCE = new RepositoryModule_ProvideIncidenceMapperFactory();
  }
}
