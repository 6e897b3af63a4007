/*
 * Supplies the FavouritesStationsMapper returned by the module's providesFavoritableMapper method.
 * The factory is stateless, and create always hands out the same factory instance.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.repositories.favourites.FavouritesStationsMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesFavoritableMapperFactory implements Factory<FavouritesStationsMapper> {
  @Override
  public FavouritesStationsMapper get() {
    return providesFavoritableMapper();
  }

  public static RepositoryModule_ProvidesFavoritableMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FavouritesStationsMapper providesFavoritableMapper() {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesFavoritableMapper());
  }

  /**
   * Holding INSTANCE in a nested class delays building the factory until create is first called,
   * since that is the only place INSTANCE is read.
   */
  private static final class InstanceHolder {
    private static final RepositoryModule_ProvidesFavoritableMapperFactory INSTANCE = new RepositoryModule_ProvidesFavoritableMapperFactory();
  }
}
