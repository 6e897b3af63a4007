/*
 * Supplies a SubscriptionRepository built from the subscriptions network service, the mapper,
 * preference storage and two DAOs. Construction only stores the five providers. get looks them up
 * in field order and forwards the values to provideSubscriptionRepository. That method calls
 * RepositoryModule.INSTANCE and refuses a null result. No instance is kept, so each get returns
 * whatever the module method produces for that call.
 */
package com.melladex.elcanomovil.repositories.di;

import com.melladex.elcanomovil.domain.repositories.subscriptions.SubscriptionRepository;
import com.melladex.elcanomovil.repositories.subscriptions.SubscriptionMapper;
import com.melladex.elcanomovil.serviceNetworking.subscriptions.SubscriptionsService;
import com.melladex.elcanomovil.serviceStorage.database.SubscriptionsAuxDataDao;
import com.melladex.elcanomovil.serviceStorage.database.SubscriptionsDao;
import com.melladex.elcanomovil.serviceStorage.preferences.PreferenceStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideSubscriptionRepositoryFactory implements Factory<SubscriptionRepository> {
  /**
   * Each field is final and set once in the constructor. A null provider is not checked here; it
   * would only fail when get dereferences it.
   */
  private final Provider<SubscriptionsService> subscriptionsServiceProvider;

  private final Provider<SubscriptionMapper> subscriptionMapperProvider;

  private final Provider<PreferenceStorage> preferencesProvider;

  private final Provider<SubscriptionsDao> subscriptionsDaoProvider;

  private final Provider<SubscriptionsAuxDataDao> subscriptionsAuxDataDaoProvider;

  /**
   * The parameter order is fixed, and create and get follow it: service, mapper, preferences,
   * SubscriptionsDao, then SubscriptionsAuxDataDao.
   */
  public RepositoryModule_ProvideSubscriptionRepositoryFactory(
      Provider<SubscriptionsService> subscriptionsServiceProvider,
      Provider<SubscriptionMapper> subscriptionMapperProvider,
      Provider<PreferenceStorage> preferencesProvider,
      Provider<SubscriptionsDao> subscriptionsDaoProvider,
      Provider<SubscriptionsAuxDataDao> subscriptionsAuxDataDaoProvider) {
    this.subscriptionsServiceProvider = subscriptionsServiceProvider;
    this.subscriptionMapperProvider = subscriptionMapperProvider;
    this.preferencesProvider = preferencesProvider;
    this.subscriptionsDaoProvider = subscriptionsDaoProvider;
    this.subscriptionsAuxDataDaoProvider = subscriptionsAuxDataDaoProvider;
  }

  @Override
  public SubscriptionRepository get() {
    // Five provider lookups happen on every call, left to right. If one throws, the later
    // providers are not asked and the module method is not called.
    return provideSubscriptionRepository(subscriptionsServiceProvider.get(), subscriptionMapperProvider.get(), preferencesProvider.get(), subscriptionsDaoProvider.get(), subscriptionsAuxDataDaoProvider.get());
  }

  /**
   * Each call returns a new factory, unlike the no-argument factories that share one instance,
   * because this factory carries provider state.
   */
  public static RepositoryModule_ProvideSubscriptionRepositoryFactory create(
      Provider<SubscriptionsService> subscriptionsServiceProvider,
      Provider<SubscriptionMapper> subscriptionMapperProvider,
      Provider<PreferenceStorage> preferencesProvider,
      Provider<SubscriptionsDao> subscriptionsDaoProvider,
      Provider<SubscriptionsAuxDataDao> subscriptionsAuxDataDaoProvider) {
    return new RepositoryModule_ProvideSubscriptionRepositoryFactory(subscriptionsServiceProvider, subscriptionMapperProvider, preferencesProvider, subscriptionsDaoProvider, subscriptionsAuxDataDaoProvider);
  }

  public static SubscriptionRepository provideSubscriptionRepository(
      SubscriptionsService subscriptionsService, SubscriptionMapper subscriptionMapper,
      PreferenceStorage preferences, SubscriptionsDao subscriptionsDao,
      SubscriptionsAuxDataDao subscriptionsAuxDataDao) {
    // Callers can invoke this directly with ready values, and the non-null check still applies on
    // that path.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideSubscriptionRepository(subscriptionsService, subscriptionMapper, preferences, subscriptionsDao, subscriptionsAuxDataDao));
  }
}
