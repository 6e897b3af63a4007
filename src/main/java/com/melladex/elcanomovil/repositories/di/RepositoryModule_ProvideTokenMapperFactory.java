/*
 * Supplies a TokenMapper with no dependencies. get and the static provideTokenMapper both call
 * RepositoryModule.INSTANCE and reject null.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.repositories.avisa.TokenMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideTokenMapperFactory implements Factory<TokenMapper> {
  @Override
  public TokenMapper get() {
    // Each call goes back to the module, so whether one mapper is reused depends on that module
    // method, not on this factory.
    return provideTokenMapper();
  }

  public static RepositoryModule_ProvideTokenMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TokenMapper provideTokenMapper() {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideTokenMapper());
  }

  private static final class InstanceHolder {
    private static final RepositoryModule_ProvideTokenMapperFactory INSTANCE = new RepositoryModule_ProvideTokenMapperFactory();
  }
}
