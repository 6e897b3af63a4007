/*
 * Supplies a SearchesMapper by calling RepositoryModule.INSTANCE, with no constructor parameters
 * and no state.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.repositories.searches.SearchesMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesSearchesMapperFactory implements Factory<SearchesMapper> {
  @Override
  public SearchesMapper get() {
    // get and the static method share one path, so direct callers and Dagger pass through the same
    // null check.
    return providesSearchesMapper();
  }

  public static RepositoryModule_ProvidesSearchesMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SearchesMapper providesSearchesMapper() {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesSearchesMapper());
  }

  private static final class InstanceHolder {
    private static final RepositoryModule_ProvidesSearchesMapperFactory INSTANCE = new RepositoryModule_ProvidesSearchesMapperFactory();
  }
}
