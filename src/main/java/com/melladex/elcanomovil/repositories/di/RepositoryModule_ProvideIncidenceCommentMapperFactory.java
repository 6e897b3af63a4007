/*
 * Supplies an IncidenceCommentMapper from RepositoryModule.INSTANCE with no dependencies. create()
 * returns a single shared factory, and each get() asks the module again rather than caching a
 * mapper.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.repositories.avisa.IncidenceCommentMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideIncidenceCommentMapperFactory implements Factory<IncidenceCommentMapper> {
  @Override
  public IncidenceCommentMapper get() {
    return provideIncidenceCommentMapper();
  }

  public static RepositoryModule_ProvideIncidenceCommentMapperFactory create() {
    // InstanceHolder is initialised only on first access to INSTANCE, so the shared factory is
    // built lazily and only once, with thread safety coming from JVM class initialisation.
    return InstanceHolder.INSTANCE;
  }

  public static IncidenceCommentMapper provideIncidenceCommentMapper() {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideIncidenceCommentMapper());
  }

  private static final class InstanceHolder {
    private static final RepositoryModule_ProvideIncidenceCommentMapperFactory INSTANCE = new RepositoryModule_ProvideIncidenceCommentMapperFactory();
  }
}
