/*
 * Supplies a TrainSearchesMapper from RepositoryModule.providesTrainSearchesMapper. create returns
 * the one factory built lazily in InstanceHolder.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.repositories.searches.TrainSearchesMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesTrainSearchesMapperFactory implements Factory<TrainSearchesMapper> {
  @Override
  public TrainSearchesMapper get() {
    return providesTrainSearchesMapper();
  }

  public static RepositoryModule_ProvidesTrainSearchesMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TrainSearchesMapper providesTrainSearchesMapper() {
    // The module is reached through its static INSTANCE field, so the call needs no module
    // argument. A null return is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesTrainSearchesMapper());
  }

  private static final class InstanceHolder {
    private static final RepositoryModule_ProvidesTrainSearchesMapperFactory INSTANCE = new RepositoryModule_ProvidesTrainSearchesMapperFactory();
  }
}
