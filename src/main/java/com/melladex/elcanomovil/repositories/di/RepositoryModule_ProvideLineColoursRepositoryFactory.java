/*
 * Produces a LineColoursRepository from an Android Context by resolving the Context Provider on
 * each get() and passing the result to RepositoryModule.INSTANCE. The factory stores only that
 * Provider, so every get() yields whatever the module returns for the current Context.
 */
package com.melladex.elcanomovil.repositories.di;

import android.content.Context;

import com.melladex.elcanomovil.domain.repositories.linecolours.LineColoursRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideLineColoursRepositoryFactory implements Factory<LineColoursRepository> {
  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvideLineColoursRepositoryFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LineColoursRepository get() {
    // The Context is fetched at call time, not when the factory is created.
    return provideLineColoursRepository(contextProvider.get());
  }

  public static RepositoryModule_ProvideLineColoursRepositoryFactory create(
      Provider<Context> contextProvider) {
    return new RepositoryModule_ProvideLineColoursRepositoryFactory(contextProvider);
  }

  public static LineColoursRepository provideLineColoursRepository(Context context) {
    // Throws if the module method returns null.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideLineColoursRepository(context));
  }
}
