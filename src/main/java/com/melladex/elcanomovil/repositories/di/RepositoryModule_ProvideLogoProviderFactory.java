/*
 * Creates a LogoProvider from an Android Context. The Context Provider is resolved on each get()
 * and passed to RepositoryModule.INSTANCE, and the factory keeps only the Provider, never a built
 * LogoProvider.
 */
package com.melladex.elcanomovil.repositories.di;

import android.content.Context;

import com.melladex.elcanomovil.domain.providers.LogoProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideLogoProviderFactory implements Factory<LogoProvider> {
  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvideLogoProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LogoProvider get() {
    // Each call resolves the Context again and asks the module for a LogoProvider.
    return provideLogoProvider(contextProvider.get());
  }

  public static RepositoryModule_ProvideLogoProviderFactory create(
      Provider<Context> contextProvider) {
    return new RepositoryModule_ProvideLogoProviderFactory(contextProvider);
  }

  public static LogoProvider provideLogoProvider(Context context) {
    // A null returned by the module raises an exception here.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideLogoProvider(context));
  }
}
