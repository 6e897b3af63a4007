/*
 * Supplies an IncidencePictureMapper from RepositoryModule.INSTANCE. The factory is stateless and
 * dependency-free, so create() hands back the one lazily built factory, and get() calls the module
 * each time.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.repositories.avisa.IncidencePictureMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideIncidencePictureMapperFactory implements Factory<IncidencePictureMapper> {
  @Override
  public IncidencePictureMapper get() {
    return provideIncidencePictureMapper();
  }

  public static RepositoryModule_ProvideIncidencePictureMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IncidencePictureMapper provideIncidencePictureMapper() {
    // The not-null check turns a null from the module into an immediate exception.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideIncidencePictureMapper());
  }

  private static final class InstanceHolder {
    private static final RepositoryModule_ProvideIncidencePictureMapperFactory INSTANCE = new RepositoryModule_ProvideIncidencePictureMapperFactory();
  }
}
