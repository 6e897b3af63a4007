/*
 * Supplies a FavouritesTrainsMapper from RepositoryModule.providesFavoritableTrainMapper. The
 * factory has no dependencies, so create returns one shared instance, while get calls the module
 * again each time.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.repositories.favourites.FavouritesTrainsMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesFavoritableTrainMapperFactory implements Factory<FavouritesTrainsMapper> {
  @Override
  public FavouritesTrainsMapper get() {
    return providesFavoritableTrainMapper();
  }

  public static RepositoryModule_ProvidesFavoritableTrainMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FavouritesTrainsMapper providesFavoritableTrainMapper() {
    // If the module method returns null, checkNotNullFromProvides throws instead of letting a null
    // mapper reach the places it is injected.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesFavoritableTrainMapper());
  }

  private static final class InstanceHolder {
    private static final RepositoryModule_ProvidesFavoritableTrainMapperFactory INSTANCE = new RepositoryModule_ProvidesFavoritableTrainMapperFactory();
  }
}
