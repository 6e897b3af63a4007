/*
 * Assembles the IncidenceRepository from five collaborators: IncidenceService, IncidenceDao, the
 * picture and incidence mappers, and PreferenceStorage. Each collaborator is held as a Provider.
 * get() resolves all five and passes them in that fixed order to RepositoryModule.INSTANCE. The
 * static provideIncidenceRepository makes the same call with objects that are already built. The
 * factory keeps no repository, so each get() goes through the providers and the module again.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.domain.repositories.avisa.IncidenceRepository;
import com.melladex.elcanomovil.repositories.avisa.IncidenceMapper;
import com.melladex.elcanomovil.repositories.avisa.IncidencePictureMapper;
import com.melladex.elcanomovil.serviceNetworking.avisa.IncidenceService;
import com.melladex.elcanomovil.serviceStorage.database.IncidenceDao;
import com.melladex.elcanomovil.serviceStorage.preferences.PreferenceStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideIncidenceRepositoryFactory implements Factory<IncidenceRepository> {
  private final Provider<IncidenceService> incidenceServiceProvider;

  private final Provider<IncidenceDao> incidenceDaoProvider;

  private final Provider<IncidencePictureMapper> incidencePictureMapperProvider;

  private final Provider<IncidenceMapper> incidenceMapperProvider;

  private final Provider<PreferenceStorage> preferenceStorageProvider;

  /**
   * The constructor only stores the Providers and resolves none of them, so building the factory
   * triggers no dependency creation.
   */
  public RepositoryModule_ProvideIncidenceRepositoryFactory(
      Provider<IncidenceService> incidenceServiceProvider,
      Provider<IncidenceDao> incidenceDaoProvider,
      Provider<IncidencePictureMapper> incidencePictureMapperProvider,
      Provider<IncidenceMapper> incidenceMapperProvider,
      Provider<PreferenceStorage> preferenceStorageProvider) {
    this.incidenceServiceProvider = incidenceServiceProvider;
    this.incidenceDaoProvider = incidenceDaoProvider;
    this.incidencePictureMapperProvider = incidencePictureMapperProvider;
    this.incidenceMapperProvider = incidenceMapperProvider;
    this.preferenceStorageProvider = preferenceStorageProvider;
  }

  @Override
  public IncidenceRepository get() {
    // All five Provider.get() calls run on every call, in argument order from left to right; any
    // cost of building a dependency recurs unless that provider itself returns a kept instance.
    return provideIncidenceRepository(incidenceServiceProvider.get(), incidenceDaoProvider.get(), incidencePictureMapperProvider.get(), incidenceMapperProvider.get(), preferenceStorageProvider.get());
  }

  public static RepositoryModule_ProvideIncidenceRepositoryFactory create(
      Provider<IncidenceService> incidenceServiceProvider,
      Provider<IncidenceDao> incidenceDaoProvider,
      Provider<IncidencePictureMapper> incidencePictureMapperProvider,
      Provider<IncidenceMapper> incidenceMapperProvider,
      Provider<PreferenceStorage> preferenceStorageProvider) {
    // Unlike the no-argument factories, create() makes a new factory per call, because each
    // factory must hold its own set of providers.
    return new RepositoryModule_ProvideIncidenceRepositoryFactory(incidenceServiceProvider, incidenceDaoProvider, incidencePictureMapperProvider, incidenceMapperProvider, preferenceStorageProvider);
  }

  public static IncidenceRepository provideIncidenceRepository(IncidenceService incidenceService,
      IncidenceDao incidenceDao, IncidencePictureMapper incidencePictureMapper,
      IncidenceMapper incidenceMapper, PreferenceStorage preferenceStorage) {
    // All five parameter types differ, so passing the arguments in the wrong order fails to
    // compile rather than handing the module the wrong object; a null from the module throws.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideIncidenceRepository(incidenceService, incidenceDao, incidencePictureMapper, incidenceMapper, preferenceStorage));
  }
}
