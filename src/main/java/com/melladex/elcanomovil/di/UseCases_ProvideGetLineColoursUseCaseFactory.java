/*
 * Produces a GetLineColoursUseCase by passing a LineColoursRepository to
 * provideGetLineColoursUseCase on UseCases.INSTANCE. The repository is fetched from the injected
 * provider on each get call. The result goes through checkNotNullFromProvides, so a null from the
 * module throws instead of reaching callers. create wraps a provider in a new factory.
 */
package com.melladex.elcanomovil.di;

import com.melladex.elcanomovil.domain.repositories.linecolours.LineColoursRepository;
import com.melladex.elcanomovil.domain.usecases.linecolours.GetLineColoursUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UseCases_ProvideGetLineColoursUseCaseFactory implements Factory<GetLineColoursUseCase> {
  private final Provider<LineColoursRepository> lineColoursRepositoryProvider;

  public UseCases_ProvideGetLineColoursUseCaseFactory(
      Provider<LineColoursRepository> lineColoursRepositoryProvider) {
    this.lineColoursRepositoryProvider = lineColoursRepositoryProvider;
  }

  @Override
  public GetLineColoursUseCase get() {
    // Whether the repository or the use case is shared across calls depends on the provider and
    // the module, not on this factory.
    return provideGetLineColoursUseCase(lineColoursRepositoryProvider.get());
  }

  public static UseCases_ProvideGetLineColoursUseCaseFactory create(
      Provider<LineColoursRepository> lineColoursRepositoryProvider) {
    return new UseCases_ProvideGetLineColoursUseCaseFactory(lineColoursRepositoryProvider);
  }

  public static GetLineColoursUseCase provideGetLineColoursUseCase(
      LineColoursRepository lineColoursRepository) {
    return Preconditions.checkNotNullFromProvides(UseCases.INSTANCE.provideGetLineColoursUseCase(lineColoursRepository));
  }
}
