/*
 * Supplies an OriginMapper from RepositoryModule.INSTANCE through a factory with no inputs.
 * create() always returns the single InstanceHolder object, and each get() calls the module anew.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.repositories.subscriptions.OriginMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideOriginMapperFactory implements Factory<OriginMapper> {
  @Override
  public OriginMapper get() {
    return provideOriginMapper();
  }

  public static RepositoryModule_ProvideOriginMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OriginMapper provideOriginMapper() {
    // A null from the module throws rather than being returned to the caller.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideOriginMapper());
  }

  private static final class InstanceHolder {
    private static final RepositoryModule_ProvideOriginMapperFactory INSTANCE = new RepositoryModule_ProvideOriginMapperFactory();
  }
}
