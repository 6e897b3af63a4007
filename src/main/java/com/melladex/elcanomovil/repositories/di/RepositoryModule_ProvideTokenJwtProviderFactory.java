/*
 * Supplies a TokenJwtProvider from a module method that takes no inputs. The factory therefore has
 * no fields, and one shared factory instance serves every caller.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.domain.providers.TokenJwtProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideTokenJwtProviderFactory implements Factory<TokenJwtProvider> {
  @Override
  public TokenJwtProvider get() {
    return provideTokenJwtProvider();
  }

  public static RepositoryModule_ProvideTokenJwtProviderFactory create() {
    // InstanceHolder is initialized on first use, so by JVM class-initialization rules the single
    // factory is created lazily and thread-safely.
    return InstanceHolder.INSTANCE;
  }

  public static TokenJwtProvider provideTokenJwtProvider() {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideTokenJwtProvider());
  }

  private static final class InstanceHolder {
    private static final RepositoryModule_ProvideTokenJwtProviderFactory INSTANCE = new RepositoryModule_ProvideTokenJwtProviderFactory();
  }
}
